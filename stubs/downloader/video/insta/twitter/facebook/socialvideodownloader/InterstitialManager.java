// Stand-in for the ad service's second interstitial manager: no ad is ever loaded or shown.
package downloader.video.insta.twitter.facebook.socialvideodownloader;

import android.content.Context;

public class InterstitialManager {
    private static final InterstitialManager INSTANCE = new InterstitialManager();
    public boolean adLoaded = false;

    public static InterstitialManager getInstance() {
        return INSTANCE;
    }

    public void showAd(Context context) {
    }

    public void loadAd(Context context) {
    }
}
