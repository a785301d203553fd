// Stand-in for the ad service's banner loader: shows no ad and leaves the container as it is.
package downloader.video.insta.twitter.facebook.socialvideodownloader.ads;

import android.app.Activity;
import android.widget.LinearLayout;

public class AdLoader {

    public static void showAd(Activity activity, LinearLayout container) {
    }
}
