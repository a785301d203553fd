/*
 * Robolectric tests for the recyclerview file screen. setUp grants storage permission and fills a
 * FastVideoDownloader folder in external storage with files of known sizes and timestamps. The
 * tests then check the order, titles and details of the rows, changing folders through the
 * directory picker, and each row action. The helpers pick, choose and renamePhoto stand in for the
 * picker result, the popup menu and the rename dialog. They idle the main looper afterwards, and
 * the tests poll the list until it reloads.
 */
package downloader.video.insta.twitter.facebook.socialvideodownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.macao.directorypicker.directoryPicker;
import com.macao.directorypicker.directoryPickerConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import downloader.video.insta.fb.fastvideodownloader.R;
import downloader.video.insta.twitter.facebook.socialvideodownloader.helpers.gifanimate;
import downloader.video.insta.twitter.facebook.socialvideodownloader.helpers.recyclerview;

@RunWith(RobolectricTestRunner.class)
public class MyFilesTest {
    private File folder;
    private recyclerview screen;
    private RecyclerView list;

    /**
     * Writes size zero bytes and then sets the modification time, because the write itself would
     * otherwise update it.
     */
    private File file(File dir, String name, int size, long modified) throws Exception {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        file.setLastModified(modified);
        return file;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Before
    public void setUp() throws Exception {
        Fixtures.grantStorage();
        folder = new File(Environment.getExternalStorageDirectory(), "FastVideoDownloader");
        folder.mkdirs();
        // The current time is truncated to whole seconds, so that 12345 ms becomes 12000 ms, and
        // the timestamps set below have no fractional part.
        long now = System.currentTimeMillis() / 1000 * 1000;
        // The video is the oldest, the photo is in the middle, and the gif and text file are the
        // newest. The text file and the directory named album.jpg are expected to stay out of the
        // list, which leaves three rows.
        file(folder, "older_holiday_clip_recorded.mp4", 3000, now - 2000000);
        // The photo file is filled with the decoded bytes of ViewersTest.PNG. The test later waits
        // for the row's thumbnail to get a drawable.
        Files.write(file(folder, "photo.jpg", 0, now - 1000000).toPath(), Base64.decode(ViewersTest.PNG, Base64.DEFAULT));
        // Writing the bytes reset the modification time, so it is set again to keep the photo
        // between the other two rows.
        new File(folder, "photo.jpg").setLastModified(now - 1000000);
        file(folder, "funny.gif", 1000, now);
        file(folder, "notes.txt", 10, now);
        new File(folder, "album.jpg").mkdir();
        // The screen is created only after the folder is filled, so its first load sees all the
        // files.
        screen = Robolectric.setupActivity(recyclerview.class);
        list = (RecyclerView) screen.findViewById(R.id.my_recycler_view);
    }

    /**
     * Checks that the picker was started for a result with the given request code in its extra,
     * then answers it with RESULT_OK and the chosen path.
     */
    private void pick(int requestCode, File chosen) {
        Intent started = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(directoryPicker.class.getName(), started.getComponent().getClassName());
        assertEquals(requestCode, started.getIntExtra(String.valueOf(directoryPickerConfig.ACTIVITY_CODE_REQUEST), 0));
        shadowOf(screen).receiveResult(started, Activity.RESULT_OK,
                new Intent().putExtra(String.valueOf(directoryPickerConfig.GET_DIRECTORY_FROM_RESULTS), chosen.getPath()));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Opens the popup menu for the row at this position and calls its listener directly with the
     * chosen item.
     */
    private void choose(int position, int item) {
        list.getChildAt(position).findViewById(R.id.menu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Uses the second row, which holds the photo after sorting. The rename dialog is prefilled
     * with the name minus its extension, and the new name is entered the same way.
     */
    private void renamePhoto(String name) {
        choose(1, R.id.menu_rename);
        AlertDialog rename = (AlertDialog) ((DialogFragment) screen.getFragmentManager().findFragmentByTag("fragment_alert")).getDialog();
        assertEquals("photo", ((EditText) shadowOf(rename).getView()).getText().toString());
        ((EditText) shadowOf(rename).getView()).setText(name);
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void listsMediaNewestFirstAndTakesAnotherFolder() throws Exception {
        // Five entries exist in the folder but only three rows appear.
        Fixtures.waitFor(() -> list.getChildCount() == 3);
        // The folder button shows the path of the folder in use.
        assertEquals(folder.getPath(), ((Button) screen.findViewById(R.id.btndir)).getText().toString());
        View gif = list.getChildAt(0);
        assertEquals("funny", text(gif, R.id.title));
        // The gif row shows the gif marker, and the video row below shows the player icon.
        assertTrue(Fixtures.shown(gif, R.id.iconplayergif));
        assertEquals("photo", text(list.getChildAt(1), R.id.title));
        ImageView photoThumbnail = (ImageView) list.getChildAt(1).findViewById(R.id.imageView);
        Fixtures.waitFor(() -> photoThumbnail.getDrawable() != null);
        View video = list.getChildAt(2);
        File clip = new File(folder, "older_holiday_clip_recorded.mp4");
        // Titles are cut to their first 20 characters, so the 27-character base name
        // older_holiday_clip_recorded is shown as older_holiday_clip_r.
        assertEquals("older_holiday_clip_r", text(video, R.id.title));
        assertTrue(Fixtures.shown(video, R.id.iconplayer));
        assertTrue(((ImageView) video.findViewById(R.id.imageView)).getDrawable() != null);
        // The date column uses a fixed pattern in the default locale, and the size column uses the
        // platform's short size format.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(clip.lastModified())), text(video, R.id.lastmodifed));
        assertEquals(Formatter.formatShortFileSize(screen, 3000), text(video, R.id.size));

        File other = new File(Environment.getExternalStorageDirectory(), "Other");
        other.mkdirs();
        file(other, "song.mp3", 10, System.currentTimeMillis());
        screen.findViewById(R.id.btndir).performClick();
        // Changing folders uses request code 8729; the list reloads with only the new folder's
        // file.
        pick(8729, other);
        Fixtures.waitFor(() -> list.getChildCount() == 1);
        assertEquals("song", text(list.getChildAt(0), R.id.title));
        // The chosen folder is saved to the app's preferences under the directory key.
        assertEquals(other.getPath(), screen.getSharedPreferences(screen.getString(R.string.pref_appname), Context.MODE_PRIVATE)
                .getString(screen.getString(R.string.pref_dir), ""));
    }

    @Test
    public void rowActionsOpenRenameMoveShareAndDelete() throws Exception {
        Fixtures.waitFor(() -> list.getChildCount() == 3);
        // Tapping a gif card opens the gif viewer with the file path, not the generic viewer.
        list.getChildAt(0).findViewById(R.id.card_view).performClick();
        Intent gif = shadowOf(screen).getNextStartedActivity();
        assertEquals(gifanimate.class.getName(), gif.getComponent().getClassName());
        assertEquals(new File(folder, "funny.gif").getPath(), gif.getStringExtra("gif"));

        // Play on the photo row sends a view intent for that file, and share wraps its intent in a
        // chooser.
        choose(1, R.id.menu_play);
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertTrue(open.getData().getPath().endsWith("/photo.jpg"));

        choose(1, R.id.menu_share);
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());

        // A file named other.jpg already exists, so renaming the photo to other must fail.
        File other = file(folder, "other.jpg", 74, 0);
        long photoSize = new File(folder, "photo.jpg").length();
        renamePhoto("other");
        assertEquals("Sorry, the file can't be renamed.", ShadowToast.getTextOfLatestToast());
        // After the failed rename, both files keep their original sizes.
        assertEquals(photoSize, new File(folder, "photo.jpg").length());
        assertEquals(74, other.length());
        assertTrue(other.delete());
        // Once the clashing file is removed, the same rename succeeds and keeps the .jpg
        // extension.
        renamePhoto("holiday");
        assertTrue(new File(folder, "holiday.jpg").exists());
        // The list reloads, and the renamed file stays in second place because its timestamp is
        // unchanged.
        Fixtures.waitFor(() -> list.getChildCount() == 3 && text(list.getChildAt(1), R.id.title).equals("holiday"));

        File moved = new File(Environment.getExternalStorageDirectory(), "Moved");
        choose(1, R.id.menu_movefile);
        // Moving uses the screen's own request code. The file must be gone from the source folder
        // and present in the target, and the list drops to two rows.
        pick(recyclerview.moveRequestCode, moved);
        assertTrue(new File(moved, "holiday.jpg").exists());
        assertFalse(new File(folder, "holiday.jpg").exists());
        Fixtures.waitFor(() -> list.getChildCount() == 2);

        // Deleting the first row removes the gif from disk, which leaves only the video row.
        choose(0, R.id.menu_delete);
        assertFalse(new File(folder, "funny.gif").exists());
        Fixtures.waitFor(() -> list.getChildCount() == 1 && text(list.getChildAt(0), R.id.title).equals("older_holiday_clip_r"));
    }
}
