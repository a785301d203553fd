// Stand-in for the support library's SearchView: the framework SearchView, whose query listener has
// only the submit callback.
package android.support.v7.widget;

import android.content.Context;

public class SearchView extends android.widget.SearchView {

    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);
    }

    public SearchView(Context context) {
        super(context);
    }
}
