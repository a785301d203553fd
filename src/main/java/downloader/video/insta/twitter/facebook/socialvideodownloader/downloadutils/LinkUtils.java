package downloader.video.insta.twitter.facebook.socialvideodownloader.downloadutils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers for the links that the screens fetch and download.
 */
public class LinkUtils {

    /**
     * Returns the first http(s) link in the text, up to the next white space, or the trimmed text
     * when it holds no link.
     */
    public static String cleanUrl(String text) {
        Matcher matcher = Pattern.compile("https?://\\S+").matcher(text);
        return matcher.find() ? matcher.group() : text.trim();
    }

    /**
     * "mobile" gives a phone browser's User-Agent; any other kind, such as "Desktop", a desktop
     * browser's.
     */
    public static String getUserAgent(String kind) {
        if (kind.equalsIgnoreCase("mobile")) {
            return "Mozilla/5.0 (Linux; Android 10; Pixel 3) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/83.0.4103.106 Mobile Safari/537.36";
        }
        return "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/83.0.4103.116 Safari/537.36";
    }

    /**
     * The extension of the link's last path segment with its dot, such as ".mp4"; "" when it has
     * none. The query and fragment are not part of it.
     */
    public static String getFileExtension(String url) {
        String path = url.split("[?#]")[0];
        String name = path.substring(path.lastIndexOf('/') + 1);
        return name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.')) : "";
    }

    /**
     * The link lines of an m3u8 playlist, in order: lines that are neither empty nor tags.
     */
    public static ArrayList<String> extractPlaylistUrls(String playlist) {
        ArrayList<String> links = new ArrayList<>();
        for (String line : playlist.split("\n")) {
            line = line.trim();
            if (!line.isEmpty() && !line.startsWith("#")) {
                links.add(line);
            }
        }
        return links;
    }
}
