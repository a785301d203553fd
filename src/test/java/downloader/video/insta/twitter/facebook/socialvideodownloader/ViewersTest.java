/*
 * Robolectric tests for the three viewer screens: the video player with its buffering dialog, the
 * image viewer loading from a URL, and the gif viewer reading a file path. Each is started with
 * its own intent extra. The image and gif tests wait for a drawable to appear in the first child
 * of the content view.
 */
package downloader.video.insta.twitter.facebook.socialvideodownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.file.Files;

import downloader.video.insta.fb.fastvideodownloader.R;
import downloader.video.insta.twitter.facebook.socialvideodownloader.helpers.gifanimate;
import downloader.video.insta.twitter.facebook.socialvideodownloader.helpers.imageview;
import downloader.video.insta.twitter.facebook.socialvideodownloader.helpers.videoPlayer;

@RunWith(RobolectricTestRunner.class)
public class ViewersTest {
    /**
     * Base64 image bytes. The image viewer test serves them, and MyFilesTest writes them into its
     * photo file.
     */
    static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";
    private static final String GIF = "R0lGODlhAQABAIAAAAAAAP///yH5BAEAAAAALAAAAAABAAEAAAIBRAA7";

    /**
     * Returns the first child of the content view cast to ImageView, after polling until it has a
     * drawable, so it works for images that load in the background.
     */
    private static ImageView shownImage(Activity activity) {
        ImageView image = (ImageView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        Fixtures.waitFor(() -> image.getDrawable() != null);
        return image;
    }

    @Test
    public void videoPlayerPlaysBehindBufferingDialog() {
        videoPlayer player = Robolectric.buildActivity(videoPlayer.class,
                new Intent().putExtra("vid", "https://cdn.example/v.mp4")).setup().get();
        VideoView video = (VideoView) player.findViewById(R.id.videoView);
        assertEquals("https://cdn.example/v.mp4", shadowOf(video).getVideoURIString());
        // A buffering dialog is shown as soon as the video source is set.
        Dialog buffering = ShadowDialog.getLatestDialog();
        assertTrue(buffering.isShowing());
        // Calling the prepared listener by hand hides the dialog and starts playback.
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        assertFalse(buffering.isShowing());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        // The home action finishes the player.
        shadowOf(player).clickMenuItem(android.R.id.home);
        assertTrue(player.isFinishing());
    }

    @Test
    public void imageViewerShowsLinkedImage() throws Exception {
        Fixtures web = new Fixtures();
        web.pages.put("/i.png", Base64.decode(PNG, Base64.DEFAULT));
        try {
            // The image is fetched from the local server; stopping it in finally shuts the server
            // down even when the wait times out.
            shownImage(Robolectric.buildActivity(imageview.class, new Intent().putExtra("src", web.url("/i.png"))).setup().get());
        } finally {
            web.stop();
        }
    }

    @Test
    public void gifViewerShowsGifFile() throws Exception {
        File gif = new File(Environment.getExternalStorageDirectory(), "a.gif");
        // The gif is written to external storage, and only its file path is passed to the viewer.
        Files.write(gif.toPath(), Base64.decode(GIF, Base64.DEFAULT));
        shownImage(Robolectric.buildActivity(gifanimate.class, new Intent().putExtra("gif", gif.getPath())).setup().get());
    }
}
