// Stand-in for the support library's AppCompatActivity: a FragmentActivity whose support action
// bar wraps the framework ActionBar.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {

    public ActionBar getSupportActionBar() {
        return getActionBar() == null ? null : new ActionBar(getActionBar());
    }
}
