package downloader.video.insta.twitter.facebook.socialvideodownloader.helpers;

/**
 * One link that a page reported, with the page's title and description. When the link is not a
 * media file, it is the page that faceapi fetches.
 */
public class DownloadItem {
    private final String url;
    private final String title;
    private final String description;

    public DownloadItem(String url, String title, String description) {
        this.url = url;
        this.title = title;
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public String getPageUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }
}
