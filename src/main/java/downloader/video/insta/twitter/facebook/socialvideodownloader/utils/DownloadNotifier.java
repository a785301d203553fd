package downloader.video.insta.twitter.facebook.socialvideodownloader.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * Hands a link to the system DownloadManager.
 */
public class DownloadNotifier {

    /**
     * Enqueues url into the file at path, titled with the file's name. The notification shows
     * while running and when complete when notification holds, and is hidden otherwise. Returns
     * the download id.
     */
    public static long create(Context context, String url, String path, boolean notification) {
        File file = new File(path);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(file.getName());
        request.setDestinationUri(Uri.fromFile(file));
        request.setNotificationVisibility(notification ? DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
                : DownloadManager.Request.VISIBILITY_HIDDEN);
        return ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }
}
