// Stand-in for the support library's PreferenceFragmentCompat under its shrunk name: a framework
// PreferenceFragment whose shrunk members hand on to the framework members of the same meaning.
package android.support.v7.preference;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceFragment;

public abstract class f extends PreferenceFragment {

    /** onCreatePreferences */
    public abstract void a(Bundle savedInstanceState, String rootKey);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        a(savedInstanceState, null);
    }

    /** addPreferencesFromResource */
    public void e(int preferencesResId) {
        addPreferencesFromResource(preferencesResId);
    }

    /** findPreference */
    public android.preference.Preference a(CharSequence key) {
        return findPreference(key);
    }

    /** getActivity */
    public final Activity l() {
        return getActivity();
    }

    /** getResources */
    public final Resources m() {
        return getResources();
    }

    /** getString */
    public final String a(int resId) {
        return getString(resId);
    }

    /** startActivity */
    public void a(Intent intent) {
        startActivity(intent);
    }

    /** startActivityForResult */
    public void a(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    /** onActivityResult */
    public void a(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        a(requestCode, resultCode, data);
    }

    /** onRequestPermissionsResult */
    public void a(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        a(requestCode, permissions, grantResults);
    }
}
