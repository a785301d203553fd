/*
 * Plays the video whose URI string arrives in the "vid" intent extra, with standard media
 * controls, while a cancelable buffering dialog is shown. onCreate reads the extra, shows the
 * dialog and calls playVideo. The prepared listener closes the dialog and starts playback, while a
 * playback error or an exception during setup closes both the dialog and the activity.
 */
package downloader.video.insta.twitter.facebook.socialvideodownloader.helpers;

import android.app.ProgressDialog;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import downloader.video.insta.fb.fastvideodownloader.R;
import downloader.video.insta.twitter.facebook.socialvideodownloader.ads.AdLoader;
import downloader.video.insta.twitter.facebook.socialvideodownloader.downloadutils.FileUtils;

public class videoPlayer extends AppCompatActivity {

        VideoView videoView;
        /**
         * Stays empty if no "vid" extra is passed.
         */
        private String videoUrl ="";
        /**
         * Each instance of this activity holds its own dialog.
         */
        private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videoview);

        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        AdLoader.showAd(videoPlayer.this,(LinearLayout)findViewById(R.id.unitads));

        if(getIntent().hasExtra("vid"))
        {
            videoUrl=getIntent().getStringExtra("vid");
        }

        videoView = (VideoView)findViewById(R.id.videoView);

        // Shown before playVideo runs so that it is already up when any of the dismiss paths
        // fires; it is indeterminate, and setCancelable lets the back key close it.
        progressDialog = ProgressDialog.show(this, "", "Buffering video...", true);
        progressDialog.setCancelable(true);

        playVideo();

    }

        private void playVideo() {
            try {
                getWindow().setFormat(PixelFormat.TRANSLUCENT);
                MediaController mediaController = new MediaController(this);
                // Anchoring places the controller over the video view.
                mediaController.setAnchorView(videoView);
                Uri video = Uri.parse(videoUrl);
                videoView.setMediaController(mediaController);
                videoView.setVideoURI(video);
                videoView.requestFocus();
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    public void onPrepared(MediaPlayer mp) {
                        // The dialog is dismissed here, on a playback error or in the catch block.
                        progressDialog.dismiss();
                        videoView.start();
                    }
                });
                // A file that can't be played closes the dialog and the screen.
                videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        progressDialog.dismiss();
                        finish();
                        // Returning true marks the error as handled, so VideoView does not show
                        // its own error dialog.
                        return true;
                    }
                });


            } catch (Exception e) {
                // If setup throws, the screen closes and the path is removed from the media store,
                // with videoUrl treated as a file path; any failure during that removal is caught
                // so it cannot escape.
                progressDialog.dismiss();
                System.out.println("Video Play Error :"+e.toString());
                finish();
                try
                {
                    FileUtils.removeFromMediaStore(new java.io.File(videoUrl),this);
                }catch (Exception e1)
                {
                    e1.getStackTrace();
                }

            }
        }

   @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            boolean status;

        switch (item.getItemId()) {
            // The toolbar's home arrow closes the player.
            case android.R.id.home:
                finish();
                status = true;
                break;
            default:
                status = super.onOptionsItemSelected(item);
        }

        return status;
    }
}
