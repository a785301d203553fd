package downloader.video.insta.twitter.facebook.socialvideodownloader.helpers.listeners;

/**
 * A screen that lists files and can list them again.
 */
public interface RefreshListener {
    void onRefresh();
}
