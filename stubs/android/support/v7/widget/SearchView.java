// Stand-in for the support library's SearchView: the framework SearchView, with the shrunk name
// of its query listener.
package android.support.v7.widget;

import android.content.Context;

public class SearchView extends android.widget.SearchView {

    /** OnQueryTextListener */
    public interface c {
        boolean onQueryTextSubmit(String query);
    }

    public SearchView(Context context) {
        super(context);
    }
}
