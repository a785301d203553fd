/*
 * Robolectric tests for the faceapi browser screen, driving its WebView, toolbar buttons and media
 * callbacks and then inspecting the download dialog that Fixtures.dialog finds by fragment tag.
 * setUp starts a fresh local HTTP server before each test, and tearDown stops it after each test.
 * The server serves pages that the screen fetches when onVSI reports a link. Tests that go through
 * onVSI poll with Fixtures.waitFor, because the dialog or toast appears only after a fetch on
 * another thread posts back to the main looper. The getData cases are checked straight after the
 * call.
 */
package downloader.video.insta.twitter.facebook.socialvideodownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.Arrays;
import java.util.Collections;

import downloader.video.insta.fb.fastvideodownloader.R;

@RunWith(RobolectricTestRunner.class)
public class FaceapiTest {
    /**
     * Local HTTP server for the pages the screen fetches; a new one is created for every test and
     * stopped in tearDown.
     */
    private Fixtures web;
    private faceapi browser;
    private WebView webView;

    @Before
    public void setUp() throws Exception {
        web = new Fixtures();
        // setupActivity runs the full create-start-resume cycle, so the WebView has already been
        // given its first URL when the tests read it.
        browser = Robolectric.setupActivity(faceapi.class);
        webView = (WebView) browser.findViewById(R.id.webView);
    }

    @After
    public void tearDown() {
        web.stop();
    }

    @Test
    public void browserBarActsOnWebView() {
        ShadowWebView shadow = shadowOf(webView);
        // The screen loads its home URL on start, so this is the first URL the shadow records.
        assertEquals("https://m.facebook.com/", shadow.getLastLoadedUrl());
        // Two history entries give the WebView somewhere to go back to and forward to; the counts
        // then confirm that each toolbar button triggers exactly one goBack or goForward call.
        shadow.pushEntryToHistory("https://m.facebook.com/");
        shadow.pushEntryToHistory("https://m.facebook.com/next");
        browser.findViewById(R.id.browserback).performClick();
        assertEquals(1, shadow.getGoBackInvocations());
        browser.findViewById(R.id.browsernext).performClick();
        assertEquals(1, shadow.getGoForwardInvocations());
        // Navigates away first, so the home button's reload is a fresh load rather than the URL
        // left over from start-up.
        webView.loadUrl("https://m.facebook.com/other");
        browser.findViewById(R.id.browserhome).performClick();
        assertEquals("https://m.facebook.com/", shadow.getLastLoadedUrl());
        browser.findViewById(R.id.barexit).performClick();
        assertEquals(View.GONE, browser.findViewById(R.id.bar).getVisibility());
    }

    @Test
    public void tappedMediaOpensDialogRow() {
        // A link with a query string still counts as a video. Only video row 1 is shown and the
        // image row stays hidden.
        browser.getData("https://video.example/clip.mp4?x=1");
        View dialog = Fixtures.dialog(browser).getView();
        assertTrue(Fixtures.shown(dialog, R.id.linearvideo1));
        assertFalse(Fixtures.shown(dialog, R.id.linearimage1));
        // Dismisses the first dialog so that the next lookup by tag finds the dialog opened for
        // the image link, not this one.
        Fixtures.dialog(browser).dismiss();
        browser.getData("https://photo.example/a.jpg");
        dialog = Fixtures.dialog(browser).getView();
        assertTrue(Fixtures.shown(dialog, R.id.linearimage1));
        assertFalse(Fixtures.shown(dialog, R.id.linearvideo1));
    }

    @Test
    public void reportedMediaLinkOpensDialog() {
        // onVSI receives markup, a title and an empty third argument; the video src in the markup
        // is enough to open the dialog without any fetch.
        browser.onVSI("<video src=\"https://video.example/v.mp4\"></video>", "A title", "");
        // The dialog is posted later, so the test polls the main looper until it appears.
        Fixtures.waitFor(() -> Fixtures.dialog(browser) != null);
        View dialog = Fixtures.dialog(browser).getView();
        assertTrue(Fixtures.shown(dialog, R.id.linearvideo1));
        // The title passed to onVSI becomes the caption text in the dialog.
        assertEquals("A title", ((android.widget.TextView) dialog.findViewById(R.id.copytext)).getText().toString());
    }

    @Test
    public void reportedPageIsFetchedForItsVideos() {
        // The page holds one link written with escaped slashes and an HTML-escaped ampersand, and
        // one plain quoted URL. The two video rows checked below show that both forms are picked
        // up.
        String page = web.serve("/post", "<a href=\"https:\\/\\/cdn.example\\/one.mp4?a=1&amp;b=2\">x</a> \"https://cdn.example/two.mp4\"");
        // Only the page's address is reported, so the screen must download that page to find the
        // two videos.
        browser.onVSI("<a href=\"" + page + "\">", "Post", "");
        Fixtures.waitFor(() -> Fixtures.dialog(browser) != null);
        View dialog = Fixtures.dialog(browser).getView();
        assertTrue(Fixtures.shown(dialog, R.id.linearvideo1));
        assertTrue(Fixtures.shown(dialog, R.id.linearvideo2));
    }

    @Test
    public void reportedStreamListsItsVariants() {
        String low = web.url("/low.m3u8");
        String high = web.url("/high.m3u8");
        // The master playlist lists one variant by a relative name and one by an absolute URL.
        // Neither variant is served, so only the master is actually read.
        String master = web.serve("/master.m3u8", "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=1\nlow.m3u8\n#EXT-X-STREAM-INF:BANDWIDTH=2\n" + high + "\n");
        browser.onVSI("\"" + master + "\"", "Live", "");
        Fixtures.waitFor(() -> Fixtures.dialog(browser) != null);
        View dialog = Fixtures.dialog(browser).getView();
        assertTrue(Fixtures.shown(dialog, R.id.linearm3u81));
        assertTrue(Fixtures.shown(dialog, R.id.linearm3u82));
        // With exactly two variants, the third stream row stays hidden.
        assertFalse(Fixtures.shown(dialog, R.id.linearm3u83));
        // Both entries end up as absolute URLs, so the relative name was resolved against the
        // master's address.
        assertTrue(browser.m3u8Urls.containsAll(Arrays.asList(low, high)));
    }

    @Test
    public void pageWithoutVideosSaysSo() {
        String page = web.serve("/empty", "<html>nothing</html>");
        browser.onVSI("\"" + page + "\"", "Empty", "");
        // The toast is raised after a background fetch finds nothing, so the test waits for it
        // rather than reading it at once.
        Fixtures.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("We didn't found your videos. can you try other Link ?. ", ShadowToast.getTextOfLatestToast());
        assertNull(Fixtures.dialog(browser));

        // A second report with a different page must produce its own toast, which makes the
        // shown-toast count reach 2.
        String later = web.serve("/later", "<html>nothing</html>");
        browser.onVSI("\"" + later + "\"", "Later", "");
        Fixtures.waitFor(() -> ShadowToast.shownToastCount() == 2);
        // The server log shows the later page was requested twice for this single report.
        assertEquals(2, Collections.frequency(web.requests, "/later"));
    }

    @Test
    public void otherSitesGetNoBridge() {
        // The WebView is configured without file access.
        assertFalse(webView.getSettings().getAllowFileAccess());
        // After the WebView is pointed at another site, a media tap from getData opens no dialog.
        webView.loadUrl("https://other.example/");
        browser.getData("https://video.example/clip.mp4");
        assertNull(Fixtures.dialog(browser));
    }

    @Test
    public void followedLinksAreSorted() {
        android.webkit.WebViewClient client = shadowOf(webView).getWebViewClient();
        // An intent: link is consumed (returns true) and opens nothing.
        assertTrue(client.shouldOverrideUrlLoading(webView, "intent://scan/#Intent;end"));
        assertNull(Fixtures.dialog(browser));
        // A link the app refuses to handle is consumed, and the WebView is given inline HTML that
        // carries the refusal message instead.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://www.youtube.com/watch?v=1"));
        assertTrue(shadowOf(webView).getLastLoadData().data.contains("We Don't Support Download From Youtube"));
        // A page on the home site returns false, so the WebView loads it itself.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://m.facebook.com/page"));
        // A direct video link is consumed and opens the download dialog with its video row shown.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://cdn.example/followed.mp4"));
        assertTrue(Fixtures.shown(Fixtures.dialog(browser).getView(), R.id.linearvideo1));
    }
}
