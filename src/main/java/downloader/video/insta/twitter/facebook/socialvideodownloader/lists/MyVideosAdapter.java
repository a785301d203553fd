/*
 * Lists files from a list of FileItem records as cards, each with a thumbnail or type icon, a
 * shortened name, a date derived from the item's size value, and the file's length on disk.
 * Binding picks the thumbnail by file type: Glide for videos, Picasso for images, and fixed
 * drawables for audio and PDF. A tap on the card opens the file, with GIFs going to the gifanimate
 * screen, and the menu button or a long press opens a popup to play, rename, move, share or
 * delete. Delete removes the file from disk, asks the media scanner to rescan the path, and drops
 * the row from the shared list.
 */
package downloader.video.insta.twitter.facebook.socialvideodownloader.lists;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.CardView;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.bumptech.glide.Glide;
import com.macao.directorypicker.directoryPicker;
import com.macao.directorypicker.directoryPickerConfig;

import downloader.video.insta.fb.fastvideodownloader.R;
import downloader.video.insta.twitter.facebook.socialvideodownloader.downloadutils.FileUtils;
import downloader.video.insta.twitter.facebook.socialvideodownloader.helpers.RenameDialog;
import downloader.video.insta.twitter.facebook.socialvideodownloader.helpers.gifanimate;
import downloader.video.insta.twitter.facebook.socialvideodownloader.helpers.recyclerview;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class MyVideosAdapter extends RecyclerView.Adapter {

    /**
     * The caller's list object: row positions index into it, and removals after a delete change
     * the caller's list too.
     */
    private ArrayList<FileItem> files;
    /**
     * Scratch File shared by binding and deleting; each use sets it before reading it.
     */
    private File currentFile;
    /**
     * Names longer than this many characters are cut to their first 20 characters.
     */
    int maxNameLength =20;
    /**
     * Long.getLong reads a system property with this name and returns null when none is set;
     * bindViewHolder overwrites the field with each file's length before using it.
     */
    Long fileLength = Long.getLong("122");
    private Activity activity;
    /**
     * Index 0 is the menu button and index 1 the card; onClick and onLongClick compare the clicked
     * view's id against these entries.
     */
    private int[] actionIds = {R.id.menu, R.id.card_view};

    /**
     * Takes seconds since the epoch and formats them in the default locale and time zone; for
     * example, 1,000 seconds becomes 1,000,000 milliseconds before formatting.
     */
    private String formatDate(long seconds){
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MILLISECOND, TimeZone.getDefault().getOffset(calendar.getTimeInMillis()));
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(seconds * 1000L));
    }

    public MyVideosAdapter(Activity activity ,ArrayList<FileItem> mfiles) {

        files = mfiles;
        this.activity = activity;
    }


    @Override
    public int getItemCount() {
        return files.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((MyVideosViewHolder) holder, position);
    }

    public void bindViewHolder(MyVideosViewHolder holder, final int position)
    {
        final FileItem item = files.get(position);
        currentFile = new File(item.getPath());
        // Only non-directory entries are filled in. The icons are hidden first, since a recycled
        // row may still show the ones of the file it held before.
        if(!currentFile.isDirectory()){
            holder.playIcon.setVisibility(View.GONE);
            holder.gifIcon.setVisibility(View.GONE);
            // The type checks run in the order video, audio, image, PDF, so the first match wins;
            // a file that matches none keeps whatever thumbnail the holder showed before.
            if(FileUtils.isVideoFile(item.getPath()))
            {

                holder.playIcon.setVisibility(View.VISIBLE);
                try
                {
                    // Glide loads the video file into the thumbnail view and shows the placeholder
                    // drawable while it loads.
                    Glide.with(activity)
                            .load(currentFile).placeholder(R.drawable.thunbails)
                            .into(holder.thumbnailView);

                }
                catch (Exception e){e.getStackTrace();}
            }
            else if(FileUtils.isAudioFile(item.getPath()))
            {
                holder.thumbnailView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.music));
            }
            else if(FileUtils.isImageFile(item.getPath()))
            {
                // An image ending in .gif in any letter case also shows the GIF badge.
                if(item.getPath().toLowerCase().endsWith(".gif")){
                    holder.gifIcon.setVisibility(View.VISIBLE);
                }
                // Picasso loads the image file itself into the thumbnail view.
                Picasso.with(activity).load(currentFile).into(holder.thumbnailView);
            }
            else if(FileUtils.isPdf(item.getPath())){
                holder.thumbnailView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.pdf));
            }
            // A name over 20 characters shows its first 20, extension included if it falls inside
            // them; a shorter one loses everything from its last dot, so "clip.mp4" shows "clip"
            // and "notes" stays "notes".
            holder.titleView.setText(item.getName().length() > maxNameLength?item.getName().substring(0,maxNameLength):item.getName().lastIndexOf(".") >= 0 ? item.getName().substring(0, item.getName().lastIndexOf(".")) : item.getName());
            // A 13-digit value such as 1473451856123 is cut to 1473451856 and then formatted;
            // parseInt throws for leading digits above 2147483647, as does a null size, and the
            // catch then leaves the date text unchanged.
            try {
                // Values longer than ten digits are cut down to their leading ten digits (seconds)
                long value = item.getSize().toString().length()>("1473451856".length())?Integer.parseInt(item.getSize().toString().substring(0,("1473451856".length()))): item.getSize();
                holder.dateView.setText(formatDate(value));
            }catch (Exception e)
            {
                e.getStackTrace();
            }
            try {
                // File.length gives 0 for a file that no longer exists, so such a file shows as
                // zero bytes instead of throwing.
                fileLength = currentFile.length();
                holder.sizeView.setText(Formatter.formatShortFileSize(activity, fileLength));
            }
            catch (Exception e){e.getStackTrace();}
        }
    }

    public MyVideosViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_videos_view, parent, false);
        return new MyVideosViewHolder(view);
    }

    /**
     * The menu button and the card share one onClick, which tells them apart by view id; the card
     * also handles long presses.
     */
    class MyVideosViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener{

        private ImageView thumbnailView;
        private ImageView playIcon;
        private ImageView gifIcon;
        private TextView titleView;
        private TextView sizeView;
        private TextView dateView;
        private ImageButton menuButton;
        private CardView cardView;

        MyVideosViewHolder(View itemView) {
            super(itemView);
            thumbnailView = (ImageView) itemView.findViewById(R.id.imageView);
            playIcon = (ImageView) itemView.findViewById(R.id.iconplayer);
            gifIcon = (ImageView) itemView.findViewById(R.id.iconplayergif);
            titleView = (TextView) itemView.findViewById(R.id.title);
            sizeView = (TextView) itemView.findViewById(R.id.size);
            dateView = (TextView) itemView.findViewById(R.id.lastmodifed);
            menuButton = (ImageButton) itemView.findViewById(R.id.menu);
            cardView = (CardView) itemView.findViewById(R.id.card_view);

            menuButton.setOnClickListener(this);
            cardView.setOnClickListener(this);
            cardView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The item is read once, when the click arrives, so the popup's actions apply to that
            // file even if rows shift while the popup is open.
            final FileItem item = files.get(getAdapterPosition());
            if (actionIds[0] == v.getId()) {
                PopupMenu popup = new PopupMenu(activity, menuButton);
                MenuInflater inflater = popup.getMenuInflater();
                // The menu resource supplies the item ids matched in the handler below; the
                // long-press popup uses the same resource.
                inflater.inflate(R.menu.popup_menu, popup.getMenu());

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        if (menuItem.getItemId() == R.id.menu_play) {
                            // GIF paths, matched here only by a lowercase .gif ending, go to the
                            // gifanimate screen with the path under the "gif" extra; every other
                            // file goes to FileUtils.openFile.
                            if(item.getPath().endsWith(".gif")){
                                Intent showSingleImage = new Intent(activity, gifanimate.class);
                                showSingleImage.putExtra("gif",item.getPath());
                                activity.startActivity(showSingleImage);
                            }
                            else {
                                FileUtils.openFile(item.getPath(), activity);
                            }
                        } else if (menuItem.getItemId() == R.id.menu_rename) {

                            // The cast requires the adapter's activity to be a FragmentActivity;
                            // otherwise choosing rename throws a ClassCastException.
                            FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();

                            RenameDialog renameDialog = RenameDialog
                                    .newInstance(item.getPath());
                            // A non-cancelable dialog can't be dismissed with the back button or a
                            // touch outside it.
                            renameDialog.setCancelable(false);
                            renameDialog.show(fm, "fragment_alert");

                        } else if (menuItem.getItemId() == R.id.menu_movefile) {
                            // The source path goes into a static field on recyclerview before the
                            // picker starts, and the picker's result comes back to the activity
                            // under recyclerview.moveRequestCode.
                            recyclerview.sourceFilePath = item.getPath();
                            Intent myIntent;
                            myIntent = new Intent(activity, directoryPicker.class);
                            // The extra keys are the picker's config constants turned into
                            // strings, and the same request code is passed both as an extra and to
                            // startActivityForResult.
                            myIntent.putExtra(String.valueOf(directoryPickerConfig.CREATE_NEW_DIRECTORY_WITH_THIS_NAME), "");
                            myIntent.putExtra(String.valueOf(directoryPickerConfig.ALLOW_READ_EXTERNAL_STORAGE), true);
                            myIntent.putExtra(String.valueOf(directoryPickerConfig.ACTIVITY_CODE_REQUEST), recyclerview.moveRequestCode);
                            activity.startActivityForResult(myIntent, recyclerview.moveRequestCode);
                        } else if (menuItem.getItemId() == R.id.menu_share) {
                            FileUtils.shareFile(item.getPath(), activity);
                        } else if (menuItem.getItemId() == R.id.menu_delete) {
                            // The file is deleted only if it exists, and the row is removed only
                            // if File.delete reports success; otherwise the list and the row stay
                            // as they are.
                            currentFile = new File(item.getPath());
                            if (currentFile.exists()) {
                                if (currentFile.delete()) {

                                    try {
                                        Uri uri;
                                        // From Android N onward, a content Uri is built through
                                        // FileProvider with the package name plus ".provider" as
                                        // authority, while older versions use a plain file Uri. If
                                        // this throws, the catch skips the scan, but the row is
                                        // still removed.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                                            uri = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider", currentFile);
                                        else
                                            uri = Uri.fromFile(currentFile);

                                        // Asks the media scanner to rescan the deleted path so
                                        // that media listings catch up with the deletion.
                                        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

                                    } catch (Exception e) {
                                        e.getStackTrace();
                                    }
                                    // The list is updated before notifying, so the adapter's count
                                    // matches the removal. The position is read once, since the
                                    // removal notice leaves the holder without one.
                                    int position = getAdapterPosition();
                                    files.remove(position);
                                    notifyItemRemoved(position);
                                    notifyItemRangeChanged(position, files.size());
                                }
                            }
                        }
                        return true;
                    }
                });

                popup.show();
            } else if (actionIds[1] == v.getId()) {
                if(item.getPath().endsWith(".gif")){
                    Intent showSingleImage = new Intent(activity, gifanimate.class);
                    showSingleImage.putExtra("gif",item.getPath());
                    activity.startActivity(showSingleImage);
                }
                else {
                    FileUtils.openFile( item.getPath(), activity);
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {

            final FileItem item = files.get(getAdapterPosition());
            if (actionIds[1] == v.getId()) {
                PopupMenu popup = new PopupMenu(activity, cardView);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.popup_menu, popup.getMenu());

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        if (menuItem.getItemId() == R.id.menu_play) {
                            if(item.getPath().endsWith(".gif")){
                                Intent showSingleImage = new Intent(activity, gifanimate.class);
                                showSingleImage.putExtra("gif",item.getPath());
                                activity.startActivity(showSingleImage);
                            }
                            else {
                                FileUtils.openFile(item.getPath(), activity);
                            }
                        } else if (menuItem.getItemId() == R.id.menu_rename) {

                            FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();

                            RenameDialog renameDialog =  RenameDialog
                                    .newInstance(item.getPath());
                            renameDialog.setCancelable( false);
                            renameDialog.show(fm, "fragment_alert");

                        } else if (menuItem.getItemId() == R.id.menu_movefile) {
                            recyclerview.sourceFilePath = item.getPath();
                            Intent myIntent;
                            myIntent = new Intent(activity, directoryPicker.class);
                            myIntent.putExtra(String.valueOf(directoryPickerConfig.CREATE_NEW_DIRECTORY_WITH_THIS_NAME),"");
                            myIntent.putExtra(String.valueOf(directoryPickerConfig.ALLOW_READ_EXTERNAL_STORAGE),true);
                            myIntent.putExtra(String.valueOf(directoryPickerConfig.ACTIVITY_CODE_REQUEST),recyclerview.moveRequestCode);
                            activity.startActivityForResult(myIntent,recyclerview.moveRequestCode);
                        } else if (menuItem.getItemId() == R.id.menu_share) {
                            FileUtils.shareFile(item.getPath(), activity);
                        } else if (menuItem.getItemId() == R.id.menu_delete) {
                            currentFile = new File(item.getPath());
                            if (currentFile.exists()) {
                                if (currentFile.delete()) {

                                    try {
                                        Uri uri;
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                                            uri = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider" , currentFile);
                                        else
                                            uri = Uri.fromFile(currentFile);

                                        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

                                    } catch (Exception e) {
                                        e.getStackTrace();
                                    }
                                    // As in onClick, the position is read after the deletion and
                                    // then used for the list removal and both notifications.
                                    int position = getAdapterPosition();
                                    files.remove(position);
                                    notifyItemRemoved(position);
                                    notifyItemRangeChanged(position, files.size());

                                }
                            }
                        }
                        return true;
                    }
                });

                popup.show();
            }
            // The long press is consumed, so the card's click doesn't also open the file.
            return true;
        }
    }

}
