// Stand-in for the ad service's interstitial manager: no ad is ever loaded or shown.
package downloader.video.insta.twitter.facebook.socialvideodownloader;

import android.content.Context;

public class AdManager {
    private static final AdManager INSTANCE = new AdManager();
    public boolean adLoaded = false;

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public void showAd(Context context) {
    }

    public void loadAd(Context context) {
    }
}
