/*
 * Full-screen activity whose only view is an ImageView filled by load(), which a subclass such as
 * gifanimate overrides to change the source.
 */
package downloader.video.insta.twitter.facebook.socialvideodownloader.helpers;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Shows the image at the link passed in the "src" extra.
 */
public class imageview extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        setContentView(imageView);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        // Runs after setContentView, so an overriding load fills the view already on screen.
        load(imageView);
    }

    void load(ImageView imageView) {
        Picasso.with(this).load(getIntent().getStringExtra("src")).into(imageView);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up just finishes, returning to whichever screen started this one.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
