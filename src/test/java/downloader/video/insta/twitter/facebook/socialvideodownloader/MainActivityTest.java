/*
 * Robolectric tests for MainActivity: each start-screen button must launch its own screen or show
 * the settings fragment, and an incoming share must be forwarded to the instaapi screen unchanged.
 */
package downloader.video.insta.twitter.facebook.socialvideodownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import downloader.video.insta.fb.fastvideodownloader.R;
import downloader.video.insta.twitter.facebook.socialvideodownloader.helpers.recyclerview;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startOpensEveryScreen() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Each button click is checked right away against the next started intent, so every launch
        // is matched to the button that caused it.
        main.findViewById(R.id.btnface).performClick();
        assertEquals(faceapi.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.btninsta).performClick();
        assertEquals(instaapi.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.btnfiles).performClick();
        assertEquals(recyclerview.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.btnsettings).performClick();
        // The settings fragment is added by a transaction, which only shows up in the fragment
        // manager after the looper is idled.
        ShadowLooper.idleMainLooper();
        assertTrue(main.getFragmentManager().findFragmentById(R.id.settings) instanceof SettingsFragment);
    }

    @Test
    public void sharedTextReachesInstagramScreen() {
        // The share text has words before the link.
        Intent share = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "look https://www.instagram.com/p/abc/");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, share).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(instaapi.class.getName(), next.getComponent().getClassName());
        // The full shared text, prefix included, is passed on as the sharedurl extra; extracting
        // the link is left to the instaapi screen.
        assertEquals("look https://www.instagram.com/p/abc/", next.getStringExtra("sharedurl"));
    }
}
