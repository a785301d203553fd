// Stand-in for the support library's ActionBar, with its shrunk members, over the framework one.
package android.support.v7.app;

import android.graphics.drawable.Drawable;

public class ActionBar {
    private final android.app.ActionBar bar;

    ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    /** setDisplayHomeAsUpEnabled */
    public void a(boolean showHomeAsUp) {
        bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    /** setHomeButtonEnabled */
    public void b(boolean enabled) {
        bar.setHomeButtonEnabled(enabled);
    }

    /** setTitle */
    public void a(CharSequence title) {
        bar.setTitle(title);
    }

    /** setBackgroundDrawable */
    public void a(Drawable drawable) {
        bar.setBackgroundDrawable(drawable);
    }
}
