// Stand-in for the ad service's second interstitial manager: the same as AdManager, no ad is ever
// loaded or shown.
package downloader.video.insta.twitter.facebook.socialvideodownloader;

public class InterstitialManager extends AdManager {
}
