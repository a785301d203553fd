/*
 * Robolectric test of the queue on MainActivity. It enqueues three downloads through
 * DownloadNotifier, sets their state on the shadow DownloadManager and puts their ids in
 * pendingIds. It then checks that rows show title, destination, size and percent, that remove
 * cancels a download and drops its id, and that a successful download leaves the list.
 */
package downloader.video.insta.twitter.facebook.socialvideodownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import downloader.video.insta.fb.fastvideodownloader.R;
import downloader.video.insta.twitter.facebook.socialvideodownloader.utils.DownloadNotifier;

@RunWith(RobolectricTestRunner.class)
public class DownloadQueueTest {

    /**
     * Reads the text of the view with the given id in a row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void queueShowsProgressAndDropsEndedDownloads() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        String clipPath = new File(Environment.getExternalStorageDirectory(), "clip.mp4").getPath();
        long clip = DownloadNotifier.create(context, "https://cdn.example/clip.mp4", clipPath, true);
        // Destinations are clipPath with an extra extension, so each download gets a distinct file
        // and title.
        long photo = DownloadNotifier.create(context, "https://cdn.example/photo.jpg", clipPath + ".jpg", true);
        long gif = DownloadNotifier.create(context, "https://cdn.example/moving.gif", clipPath + ".gif", true);
        ShadowDownloadManager.ShadowRequest clipState = shadowOf(shadowOf(manager).getRequest(clip));
        // 250 of 1000 bytes is 25%; since 1000 is below 1024, both sizes stay in bytes, giving
        // "250.0 B / 1000.0 B".
        clipState.setStatus(DownloadManager.STATUS_RUNNING);
        clipState.setTotalSize(1000);
        clipState.setBytesSoFar(250);
        // The photo gets a size but keeps its default status.
        shadowOf(shadowOf(manager).getRequest(photo)).setTotalSize(2000);
        // Ids are added in enqueue order, so row 0 is the clip.
        MainActivity.pendingIds.clear();
        MainActivity.pendingIds.add(clip);
        MainActivity.pendingIds.add(photo);
        MainActivity.pendingIds.add(gif);

        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        RecyclerView queue = (RecyclerView) main.findViewById(R.id.queue);
        // Waits until all three rows are there and the first shows its percentage.
        Fixtures.waitFor(() -> queue.getCount() == 3 && text(queue.getChildAt(0), R.id.percentage).equals("25%"));
        View row = queue.getChildAt(0);
        assertEquals("clip.mp4", text(row, R.id.title));
        assertEquals("file://" + clipPath, text(row, R.id.path));
        assertEquals("250.0 B / 1000.0 B", text(row, R.id.megabyte));
        assertEquals(25, ((ProgressBar) row.findViewById(R.id.progress)).getProgress());

        row.findViewById(R.id.remover).performClick();
        // Remove deletes the request from DownloadManager and its id from pendingIds, keeping the
        // others in order.
        assertNull(shadowOf(manager).getRequest(clip));
        assertEquals(Arrays.asList(photo, gif), MainActivity.pendingIds);

        // The photo's row was bound second; it ends before the list is shown again.
        shadowOf(shadowOf(manager).getRequest(photo)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // Gives the queue time to see the new status before the list is expected to shrink to the
        // gif's row.
        Thread.sleep(500);
        Fixtures.waitFor(() -> MainActivity.pendingIds.equals(Collections.singletonList(gif)) && queue.getChildCount() == 1);
    }
}
