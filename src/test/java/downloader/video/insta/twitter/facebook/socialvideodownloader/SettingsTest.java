/*
 * Robolectric tests for SettingsFragment, opened from MainActivity's settings button. They check
 * that the folder preference shows and saves the picked directory, that each switch flips its
 * stored value, that the store, share and contact rows send the right intents or dialog, and that
 * granting storage permission from the folder row then opens the picker. Stored values are read
 * back from the app's named SharedPreferences file.
 */
package downloader.video.insta.twitter.facebook.socialvideodownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.preference.PreferenceScreen;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.macao.directorypicker.directoryPicker;
import com.macao.directorypicker.directoryPickerConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import downloader.video.insta.fb.fastvideodownloader.R;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Finds the list position whose item is the very Preference object stored under this key and
     * clicks it through the screen. This runs the same click handling as a real tap. A key with no
     * matching row clicks nothing.
     */
    private static void click(SettingsFragment settings, String key) {
        PreferenceScreen screen = settings.getPreferenceScreen();
        ListAdapter rows = screen.getRootAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i) == settings.findPreference(key)) {
                screen.onItemClick(null, null, i, 0);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void settingsShowAndSaveChoices() {
        // Storage permission is granted up front, so the folder row opens the picker directly.
        Fixtures.grantStorage();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.btnsettings).performClick();
        ShadowLooper.idleMainLooper();
        SettingsFragment settings = (SettingsFragment) main.getFragmentManager().findFragmentById(R.id.settings);
        SharedPreferences prefs = main.getSharedPreferences(main.getString(R.string.pref_appname), Context.MODE_PRIVATE);
        String folder = Environment.getExternalStorageDirectory() + File.separator + "FastVideoDownloader";
        // Before any choice, the summary shows the default FastVideoDownloader folder under
        // external storage.
        assertEquals(folder, settings.findPreference("path").getSummary());

        click(settings, "path");
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(directoryPicker.class.getName(), picker.getComponent().getClassName());
        String chosen = Environment.getExternalStorageDirectory() + File.separator + "Chosen";
        // Delivering the picker result must update both the stored directory and the row's
        // summary.
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(String.valueOf(directoryPickerConfig.GET_DIRECTORY_FROM_RESULTS), chosen));
        assertEquals(chosen, prefs.getString(main.getString(R.string.pref_dir), ""));
        assertEquals(chosen, settings.findPreference("path").getSummary());

        // The read default is true, so reading false proves that one click turned the first switch
        // off.
        click(settings, main.getString(R.string.pref_notification));
        assertFalse(prefs.getBoolean(main.getString(R.string.pref_notification), true));
        // The second switch is clicked twice; it must read false after the first click and true
        // after the second.
        click(settings, main.getString(R.string.pref_notificationdownloader));
        assertFalse(prefs.getBoolean(main.getString(R.string.pref_notificationdownloader), true));
        click(settings, main.getString(R.string.pref_notificationdownloader));
        assertTrue(prefs.getBoolean(main.getString(R.string.pref_notificationdownloader), false));

        click(settings, "rateus");
        // The rate row opens the app's own store page, and the more-apps row opens a store search
        // for the developer name.
        assertEquals("market://details?id=" + main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
        click(settings, "moreapp");
        assertEquals("market://search?q=pub:" + main.getString(R.string.developer), shadowOf(main).getNextStartedActivity().getDataString());
        click(settings, "sharethisapp");
        // The share row starts a chooser, and the wrapped intent carries the share_text template
        // filled with the app name and its store link.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(String.format(main.getString(R.string.share_text), main.getString(R.string.app_name),
                "https://play.google.com/store/apps/details?id=" + main.getPackageName()), share.getStringExtra(Intent.EXTRA_TEXT));

        click(settings, "contactme");
        AlertDialog contact = ShadowAlertDialog.getLatestAlertDialog();
        Spanned message = (Spanned) ((TextView) contact.findViewById(android.R.id.message)).getText();
        // The contact dialog's message holds a link span, and the first span must be a mailto link
        // with the app name as the subject.
        URLSpan link = message.getSpans(0, message.length(), URLSpan.class)[0];
        assertEquals("mailto:" + main.getString(R.string.email) + "?subject=" + main.getString(R.string.app_name), link.getURL());
    }

    @Test
    public void grantFromPathOpensThePicker() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.btnsettings).performClick();
        ShadowLooper.idleMainLooper();
        // Storage is not granted yet, so clicking the folder row asks for permission instead of
        // opening the picker.
        click((SettingsFragment) main.getFragmentManager().findFragmentById(R.id.settings), "path");
        Fixtures.grantStorage();
        main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // After the grant result arrives, the picker opens after a delay, so 600 ms of looper time
        // are run first.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(directoryPicker.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
