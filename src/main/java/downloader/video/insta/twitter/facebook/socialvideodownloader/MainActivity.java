/*
 * Wires each start-screen button to its screen, and the settings button to a SettingsFragment
 * placed in R.id.settings. On every resume it rebuilds the download queue list from pendingIds,
 * which is static, so it outlives this activity and is shared by every screen in the process. A
 * launch with ACTION_SEND and an EXTRA_TEXT forwards that text to instaapi in the "sharedurl"
 * extra, and MainActivity stays beneath it on the back stack.
 */
package downloader.video.insta.twitter.facebook.socialvideodownloader;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import downloader.video.insta.fb.fastvideodownloader.R;
import downloader.video.insta.twitter.facebook.socialvideodownloader.helpers.recyclerview;
import downloader.video.insta.twitter.facebook.socialvideodownloader.lists.DownloadQueueAdapter;

import java.util.ArrayList;

/**
 * The start: opens the Facebook browser, the Instagram screen, My files and the settings, and
 * lists the downloads still running. A text shared into the app goes to the Instagram screen.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Ids of the downloads started by DownloadDialog and not yet seen to end.
     */
    public static ArrayList<Long> pendingIds = new ArrayList<>();
    public static int limit = 0;
    /**
     * Set in onCreate and given a new adapter in onResume; onResume always follows onCreate, so it
     * is never null there.
     */
    private RecyclerView queueView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        open(R.id.btnface, faceapi.class);
        open(R.id.btninsta, instaapi.class);
        open(R.id.btnfiles, recyclerview.class);
        findViewById(R.id.btnsettings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // addToBackStack lets Back pop the settings fragment and return to the buttons
                // instead of leaving the activity.
                getFragmentManager().beginTransaction().replace(R.id.settings, new SettingsFragment()).addToBackStack(null).commit();
            }
        });
        queueView = (RecyclerView) findViewById(R.id.queue);
        queueView.setLayoutManager(new LinearLayoutManager(this));

        // Both checks must hold: a plain launch, or a share without text, skips the forward.
        if (Intent.ACTION_SEND.equals(getIntent().getAction()) && getIntent().hasExtra(Intent.EXTRA_TEXT)) {
            startActivity(new Intent(this, instaapi.class).putExtra("sharedurl", getIntent().getStringExtra(Intent.EXTRA_TEXT)));
        }
    }

    /**
     * screen is final so the anonymous listener can capture it; each call gives its button its own
     * listener.
     */
    private void open(int buttonId, final Class<?> screen) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, screen));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh adapter over a copy is built on every resume, so downloads added while another
        // screen was in front show up on return.
        queueView.setAdapter(new DownloadQueueAdapter(this, new ArrayList<>(pendingIds)));
    }
}
