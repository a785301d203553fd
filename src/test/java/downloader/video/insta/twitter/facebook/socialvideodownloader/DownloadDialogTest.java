/*
 * Robolectric tests of the download dialog that instaapi opens from showResults. Each test fills
 * instaapi's image, video and playlist lists and its description, clicks the dialog's rows, and
 * checks the DownloadManager requests, files written, toasts and row visibility. Fixtures serves
 * content at paths and is stopped after each test.
 */
package downloader.video.insta.twitter.facebook.socialvideodownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import downloader.video.insta.fb.fastvideodownloader.R;

@RunWith(RobolectricTestRunner.class)
public class DownloadDialogTest {
    private Fixtures web;
    private instaapi host;

    @Before
    public void setUp() throws Exception {
        web = new Fixtures();
        Fixtures.grantStorage();
        // pendingIds is static and survives between tests; clearing it makes index 0 in request()
        // the first download of this test.
        MainActivity.pendingIds.clear();
        host = Robolectric.setupActivity(instaapi.class);
    }

    @After
    public void tearDown() {
        web.stop();
    }

    /**
     * Returns the view of the dialog that showResults has just opened, so row views can be found
     * and clicked.
     */
    private View show(List<String> images, List<String> videos, List<String> streams, String text) {
        host.imageUrls = new ArrayList<>(images);
        host.videoUrls = new ArrayList<>(videos);
        host.m3u8Urls = new ArrayList<>(streams);
        host.description = text;
        host.showResults();
        return Fixtures.dialog(host).getView();
    }

    /**
     * Looks up the index-th pending id in the shadow DownloadManager to read back what the dialog
     * enqueued.
     */
    private ShadowDownloadManager.ShadowRequest request(int index) {
        DownloadManager manager = (DownloadManager) host.getSystemService(Context.DOWNLOAD_SERVICE);
        return shadowOf(shadowOf(manager).getRequest(MainActivity.pendingIds.get(index)));
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void imageAndVideoRowsEnqueueDownloads() {
        View view = show(Collections.singletonList("https://cdn.example/pic.jpg?s=1"),
                Collections.singletonList("https://cdn.example/clip.mp4"), Collections.<String>emptyList(), "Caption");
        // The expected folder when no pref_dir has been saved.
        String folder = Environment.getExternalStorageDirectory() + File.separator + "FastVideoDownloader";

        ((EditText) view.findViewById(R.id.editvideo1)).setText("myclip");
        // The typed name plus the link's ".mp4" gives "myclip.mp4" as both the file name and the
        // title.
        view.findViewById(R.id.video1).performClick();
        assertEquals(Uri.parse("https://cdn.example/clip.mp4"), request(0).getUri());
        assertEquals(Uri.fromFile(new File(folder, "myclip.mp4")), request(0).getDestination());
        assertEquals("myclip.mp4", request(0).getTitle().toString());
        assertEquals(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED, request(0).getNotificationVisibility());
        // The clicked row hides, but the dialog stays open while the image row remains.
        assertFalse(Fixtures.shown(view, R.id.linearvideo1));
        assertTrue(Fixtures.dialog(host).getDialog().isShowing());

        view.findViewById(R.id.btncopytext).performClick();
        ClipboardManager clipboard = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Caption", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // With the notification preference off, the next request must be VISIBILITY_HIDDEN.
        host.getSharedPreferences(host.getString(R.string.pref_appname), Context.MODE_PRIVATE).edit()
                .putBoolean(host.getString(R.string.pref_notificationdownloader), false).commit();
        ((EditText) view.findViewById(R.id.editimage1)).setText("");
        // An empty name falls back to a time-stamp name, and "?s=1" is not taken into the
        // extension, so the file ends in ".jpg".
        view.findViewById(R.id.image1).performClick();
        assertTrue(request(1).getDestination().getPath().matches(".*/FastVideoDownloader/\\d{8}_\\d{6}_\\d{3}\\.jpg"));
        assertEquals(DownloadManager.Request.VISIBILITY_HIDDEN, request(1).getNotificationVisibility());
        // Once the last row is used, the dialog closes.
        assertNull(Fixtures.dialog(host));
    }

    @Test
    public void streamRowJoinsSegmentsThenOpensSharesAndDeletes() throws Exception {
        web.serve("/hls/s1.ts", "AAA");
        web.serve("/hls/s2.ts", "BBB");
        web.serve("/hls/s3.ts", "CCC");
        // The segment links are absolute, relative ("s2.ts", from the playlist's folder) and
        // root-relative; all three must be fetched in order to give "AAABBBCCC".
        String playlist = web.serve("/hls/v.m3u8", "#EXTM3U\n#EXTINF:1,\n" + web.url("/hls/s1.ts") + "\n#EXTINF:1,\n"
                + "s2.ts\n#EXTINF:1,\n/hls/s3.ts\n#EXT-X-ENDLIST\n");
        View view = show(Collections.<String>emptyList(), Collections.<String>emptyList(), Collections.singletonList(playlist), "");
        view.findViewById(R.id.m3u81).performClick();
        // The join finishes asynchronously; the test waits until the finished row appears.
        Fixtures.waitFor(() -> Fixtures.shown(view, R.id.finalleanerm3u81));
        File joined = new File(Fixtures.dialog(host).m3u8FilePath1);
        assertEquals("AAABBBCCC", read(joined));
        assertEquals(100, ((ProgressBar) view.findViewById(R.id.progressbar1)).getProgress());
        assertEquals("Downloaded Successful.", ShadowToast.getTextOfLatestToast());

        view.findViewById(R.id.openm3u81).performClick();
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // Reading the opened URI through the content resolver proves it points at the joined file.
        try (InputStream in = host.getContentResolver().openInputStream(open.getData())) {
            assertEquals("AAABBBCCC", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        view.findViewById(R.id.sharem3u81).performClick();
        // Sharing goes through a chooser, so the real intent is inside EXTRA_INTENT and must carry
        // the same URI as open.
        Intent share = shadowOf(host).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(open.getData(), share.getParcelableExtra(Intent.EXTRA_STREAM));

        view.findViewById(R.id.deletem3u81).performClick();
        assertFalse(joined.exists());
        assertFalse(Fixtures.shown(view, R.id.linearm3u81));
    }

    @Test
    public void stoppedStreamLeavesNoFile() throws Exception {
        web.serve("/s1.ts", "AAA");
        web.serve("/held/s2.ts", "BBB");
        // The playlist holds only absolute links, with the second under "/held/".
        String playlist = web.serve("/v.m3u8", web.url("/s1.ts") + "\n" + web.url("/held/s2.ts") + "\n");
        View view = show(Collections.<String>emptyList(), Collections.<String>emptyList(), Arrays.asList(playlist), "");
        view.findViewById(R.id.m3u81).performClick();
        File partial = new File(Fixtures.dialog(host).m3u8FilePath1);
        // Waiting for exactly 3 bytes means only "AAA" is on disk when stop is clicked.
        Fixtures.waitFor(() -> partial.length() == 3);
        view.findViewById(R.id.m3u8stop1).performClick();
        assertFalse(partial.exists());
        assertFalse(Fixtures.shown(view, R.id.linearm3u81));
        // Counting down web.release and draining the main looper lets any late work run; the file
        // must still not come back.
        web.release.countDown();
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertFalse(partial.exists());
    }

    @Test
    public void unreachablePlaylistSegmentOrFolderFails() {
        web.serve("/s1.ts", "AAA");
        String missingSegment = web.serve("/v.m3u8", web.url("/s1.ts") + "\n" + web.url("/missing.ts") + "\n");
        // The first playlist link is not served and the second playlist's last segment is missing;
        // each should give one toast and never show its finished row.
        View view = show(Collections.<String>emptyList(), Collections.<String>emptyList(), Arrays.asList(web.url("/missing.m3u8"), missingSegment), "");
        view.findViewById(R.id.m3u81).performClick();
        view.findViewById(R.id.m3u82).performClick();
        Fixtures.waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertFalse(Fixtures.shown(view, R.id.finalleanerm3u81));
        assertFalse(Fixtures.shown(view, R.id.finalleanerm3u82));
        // Dismissed so the next show opens a new dialog.
        Fixtures.dialog(host).dismiss();

        // Points pref_dir at a folder that does not exist; the segment downloads, but the run must
        // end with a third toast and no success toast.
        host.getSharedPreferences(host.getString(R.string.pref_appname), Context.MODE_PRIVATE).edit()
                .putString(host.getString(R.string.pref_dir), Environment.getExternalStorageDirectory() + "/gone/saves").commit();
        View unsaved = show(Collections.<String>emptyList(), Collections.<String>emptyList(), Collections.singletonList(web.serve("/w.m3u8", "s1.ts\n")), "");
        unsaved.findViewById(R.id.m3u81).performClick();
        Fixtures.waitFor(() -> ShadowToast.shownToastCount() == 3);
        assertFalse(ShadowToast.showedToast("Downloaded Successful."));
        assertFalse(Fixtures.shown(unsaved, R.id.finalleanerm3u81));
    }
}
