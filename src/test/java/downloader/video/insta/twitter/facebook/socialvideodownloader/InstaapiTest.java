/*
 * Robolectric tests for the instaapi screen, which takes a post link from typed text, the
 * clipboard or a shared intent, fetches the page from the local server, and lists its video, image
 * and caption in the download dialog. setUp serves one post page, and the tests reuse it under
 * /held/ to control when the response arrives. Every test is checked through the dialog or the
 * latest toast.
 */
package downloader.video.insta.twitter.facebook.socialvideodownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import downloader.video.insta.fb.fastvideodownloader.R;

@RunWith(RobolectricTestRunner.class)
public class InstaapiTest {
    private Fixtures web;
    private String post;

    @Before
    public void setUp() throws Exception {
        web = new Fixtures();
        // The post page carries a video meta tag, an image meta tag whose URL contains an
        // HTML-escaped ampersand, and a JSON caption field; assertPostListed expects all three to
        // be shown.
        post = web.serve("/p/abc/", "<meta property=\"og:video\" content=\"https://cdn.example/v.mp4\" />\n"
                + "<meta property=\"og:image\" content=\"https://cdn.example/i.jpg?a=1&amp;b=2\" />\n"
                + "{\"caption\": \"Nice post\"}");
    }

    @After
    public void tearDown() {
        web.stop();
    }

    /**
     * Waits for the dialog, checks both media rows and the caption, then dismisses it and idles.
     * This keeps the next call from finding the old fragment by tag.
     */
    private static void assertPostListed(instaapi screen) {
        Fixtures.waitFor(() -> Fixtures.dialog(screen) != null);
        DownloadDialog dialog = Fixtures.dialog(screen);
        assertTrue(Fixtures.shown(dialog.getView(), R.id.linearvideo1));
        assertTrue(Fixtures.shown(dialog.getView(), R.id.linearimage1));
        assertEquals("Nice post", ((TextView) dialog.getView().findViewById(R.id.copytext)).getText().toString());
        dialog.dismiss();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void typedPastedAndSharedLinksAreFetched() {
        ActivityController<instaapi> first = Robolectric.buildActivity(instaapi.class).setup();
        instaapi screen = first.get();
        // Lets three seconds of delayed main-looper work run before the field is typed into.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        ((EditText) screen.findViewById(R.id.webobo)).setText("see " + post + " now");
        // The link is embedded in other words, so the screen has to pull the URL out of the text
        // before fetching.
        screen.findViewById(R.id.btnshow).performClick();
        assertPostListed(screen);

        ((ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("link", post));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // This button copies the clipboard link into the text field, as the next assertion checks,
        // and then fetches it.
        screen.findViewById(R.id.btndl).performClick();
        assertEquals(post, ((EditText) screen.findViewById(R.id.webobo)).getText().toString());
        assertPostListed(screen);

        // The same body under /held/ makes the shared request block until the latch is released.
        web.pages.put("/held/p/abc/", web.pages.get("/p/abc/"));
        // The shared extra has leading text before the URL; the first screen is then paused and
        // stopped while the request is still blocked.
        instaapi shared = Robolectric.buildActivity(instaapi.class, new Intent().putExtra("sharedurl", "shared: " + web.url("/held/p/abc/"))).setup().get();
        first.pause().stop();
        web.release.countDown();
        // After the release, the second screen still receives its response and lists the post.
        assertPostListed(shared);
    }

    @Test
    public void silentServerEndsTheWait() {
        web.pages.put("/held/p/abc/", web.pages.get("/p/abc/"));
        // The latch is never released during this test, so the held request stays unanswered. The
        // screen gives up waiting and shows its no-result toast, all within the 15-second poll
        // limit.
        instaapi screen = Robolectric.buildActivity(instaapi.class, new Intent().putExtra("sharedurl", web.url("/held/p/abc/"))).setup().get();
        Fixtures.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("There is No result to show. please try Other Link!", ShadowToast.getTextOfLatestToast());
        assertNull(Fixtures.dialog(screen));
    }

    @Test
    public void textWithoutLinkIsRefused() {
        instaapi screen = Robolectric.setupActivity(instaapi.class);
        ((EditText) screen.findViewById(R.id.webobo)).setText("no link here");
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        screen.findViewById(R.id.btnshow).performClick();
        assertEquals("Please Check Url. if correct!", ShadowToast.getTextOfLatestToast());
        assertNull(Fixtures.dialog(screen));
    }
}
