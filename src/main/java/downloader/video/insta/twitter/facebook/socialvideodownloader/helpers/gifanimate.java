package downloader.video.insta.twitter.facebook.socialvideodownloader.helpers;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * Plays the GIF file at the path passed in the "gif" extra.
 */
public class gifanimate extends imageview {

    @Override
    void load(ImageView imageView) {
        Glide.with((Activity) this).load(new File(getIntent().getStringExtra("gif"))).asGif().into(imageView);
    }
}
