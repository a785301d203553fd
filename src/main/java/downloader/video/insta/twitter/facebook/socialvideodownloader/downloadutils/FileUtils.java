package downloader.video.insta.twitter.facebook.socialvideodownloader.downloadutils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers for saved files, page text and the clipboard.
 */
public class FileUtils {
    private static final List<String> VIDEOS = Arrays.asList("mp4", "3gp", "mkv", "webm", "avi", "mov", "flv", "m4v", "wmv");
    private static final List<String> IMAGES = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
    private static final List<String> AUDIOS = Arrays.asList("mp3", "m4a", "aac", "wav", "ogg", "flac");

    /**
     * A name made from the current time, down to the millisecond.
     */
    public static String generateFileName() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
    }

    public static String getClipboardText(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return "";
        }
        return clip.getItemAt(0).coerceToText(context).toString();
    }

    public static void copyText(Context context, String text) {
        ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /**
     * Group 1 of the first match of regex in text, or "" when nothing matches.
     */
    public static String findFirstMatch(String text, String regex) {
        Matcher matcher = Pattern.compile(regex).matcher(text);
        return matcher.find() ? matcher.group(1) : "";
    }

    /**
     * Group 1 of every match of regex in text, in order.
     */
    public static ArrayList<String> findAllMatches(String text, String regex) {
        ArrayList<String> matches = new ArrayList<>();
        Matcher matcher = Pattern.compile(regex).matcher(text);
        while (matcher.find()) {
            matches.add(matcher.group(1));
        }
        return matches;
    }

    /**
     * Undoes the escaping of links in a page's source: "\/" becomes "/", "&amp;" becomes "&" and
     * each \\uXXXX its character.
     */
    public static String normalize(String text) {
        Matcher matcher = Pattern.compile("\\\\u([0-9a-fA-F]{4})").matcher(text.replace("\\/", "/").replace("&amp;", "&"));
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            matcher.appendReplacement(result, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(matcher.group(1), 16))));
        }
        return matcher.appendTail(result).toString();
    }

    public static String fixImageUrl(String url) {
        return normalize(url);
    }

    /**
     * True for a link whose path ends in a video, image or audio file's extension.
     */
    public static boolean isMediaUrl(String url) {
        String extension = LinkUtils.getFileExtension(url);
        return isVideoFile(extension) || isImageFile(extension) || isAudioFile(extension);
    }

    private static String extension(String path) {
        return path.substring(path.lastIndexOf('.') + 1).toLowerCase();
    }

    public static boolean isVideoFile(String path) {
        return VIDEOS.contains(extension(path));
    }

    public static boolean isImageFile(String path) {
        return IMAGES.contains(extension(path));
    }

    public static boolean isAudioFile(String path) {
        return AUDIOS.contains(extension(path));
    }

    public static boolean isGifFile(String path) {
        return extension(path).equals("gif");
    }

    public static boolean isPdf(String path) {
        return extension(path).equals("pdf");
    }

    private static Uri contentUri(String path, Context context) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(path));
    }

    /**
     * Opens the file in an app that views its type.
     */
    public static void openFile(String path, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(contentUri(path, context), MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension(path)));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    public static void shareFile(String path, Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_STREAM, contentUri(path, context));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, "Share via"));
    }

    /**
     * Makes a file written by the app known to the media store.
     */
    public static void handleDownloadedFile(File file, Context context) {
        addToMediaStore(file, context);
    }

    public static void addToMediaStore(File file, Context context) {
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }

    /**
     * Deletes the media store's entry for the file's path. Where the store does not let this app
     * delete it, the path is scanned instead, which drops the entry of a file that is gone.
     */
    public static void removeFromMediaStore(File file, Context context) {
        try {
            context.getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                    MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
        } catch (SecurityException e) {
            addToMediaStore(file, context);
        }
    }

    /**
     * Copies file into dir, making dir when missing; with deleteSource the original is removed
     * afterwards, which makes it a move. Fails, writing nothing, when dir already holds a file of
     * that name, the file's own folder included.
     */
    public static void moveFile(File file, File dir, boolean deleteSource) throws IOException {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot make " + dir);
        }
        File target = new File(dir, file.getName());
        if (target.exists()) {
            throw new IOException(target + " already exists");
        }
        try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        }
        if (deleteSource && !file.delete()) {
            throw new IOException("Cannot delete " + file);
        }
    }

    /**
     * The downloaded part and the whole of size bytes, such as "2.5 MB / 10.0 MB".
     */
    public static String formatDownloadedSize(int percent, long size) {
        return readable(size * percent / 100) + " / " + readable(size);
    }

    private static String readable(long bytes) {
        String[] units = {"B", "KB", "MB", "GB"};
        double value = bytes;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", value, units[unit]);
    }
}
