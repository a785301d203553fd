/*
 * Robolectric test for the storage-permission gate on downloads from the instaapi download dialog.
 * A refused grant shows a toast and queues nothing; a granted one queues one download id in the
 * static MainActivity.pendingIds list. The tests answer the permission request themselves by
 * calling onRequestPermissionsResult with the code the screen used.
 */
package downloader.video.insta.twitter.facebook.socialvideodownloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import downloader.video.insta.fb.fastvideodownloader.R;

@RunWith(RobolectricTestRunner.class)
public class PermissionsTest {

    @Test
    public void downloadWaitsForStoragePermission() {
        // pendingIds is static and outlives a single test, so it is emptied first to make the
        // counts below start at zero.
        MainActivity.pendingIds.clear();
        instaapi host = Robolectric.setupActivity(instaapi.class);
        // Sets two video links directly and shows the dialog without any fetch.
        host.videoUrls = new ArrayList<>(Arrays.asList("https://cdn.example/a.mp4", "https://cdn.example/b.mp4"));
        host.showResults();
        View dialog = Fixtures.dialog(host).getView();
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

        // Without the permission, tapping the first video asks for storage access instead of
        // downloading.
        dialog.findViewById(R.id.video1).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(host).getLastRequestedPermission();
        assertArrayEquals(storage, asked.requestedPermissions);
        host.onRequestPermissionsResult(asked.requestCode, storage, new int[]{PackageManager.PERMISSION_DENIED});
        // The toast and the queued download follow the result after a delay, so 600 ms of looper
        // time are run before checking.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("cannot save files"));
        assertTrue(MainActivity.pendingIds.isEmpty());

        dialog.findViewById(R.id.video1).performClick();
        // The grant is applied to the app before the result is delivered, so the permission check
        // that follows passes.
        Fixtures.grantStorage();
        host.onRequestPermissionsResult(asked.requestCode, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        // One tap after a grant queues exactly one download, even though two videos are listed.
        assertEquals(1, MainActivity.pendingIds.size());
    }
}
