/*
 * Shows one row per queued DownloadManager download, driven by a list of download ids that the
 * adapter keeps as the caller's own list object. Each bind starts a background thread that polls
 * DownloadManager for that row's id and posts the title, path, size, percent and progress onto the
 * row's views through runOnUiThread. When the download succeeds or fails, the thread posts a
 * removal that drops the id from this list and from MainActivity.pendingIds at the same index. The
 * row's remove control cancels the download through DownloadManager and drops the id in the same
 * way.
 */
package downloader.video.insta.twitter.facebook.socialvideodownloader.lists;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import downloader.video.insta.fb.fastvideodownloader.R;
import downloader.video.insta.twitter.facebook.socialvideodownloader.MainActivity;
import downloader.video.insta.twitter.facebook.socialvideodownloader.downloadutils.FileUtils;

import java.util.ArrayList;

public class DownloadQueueAdapter extends RecyclerView.Adapter {

    /**
     * Download ids in row order; it is the caller's list object, so every removal here also
     * changes the caller's list.
     */
    private ArrayList<Long> downloadIds;
    Activity activity;
    /**
     * Longest title shown: a 25-character title shows its first 19 characters, while one of 19 or
     * fewer is shown whole.
     */
    private int maxTitleLength = 19;

    public DownloadQueueAdapter(Activity activity, ArrayList<Long> mdownloadIds){
        downloadIds = mdownloadIds;
        this.activity = activity;
    }



    @Override
    public int getItemCount() {
        return downloadIds.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * Inflates the row layout without attaching it to the parent, since the RecyclerView attaches
     * the row itself.
     */
    public DownloadQueueViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_queue_adapter, parent, false);
        return new DownloadQueueViewHolder(view);
    }



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((DownloadQueueViewHolder) holder, position);
    }

    // Polls the DownloadManager five times a second until the download finishes or fails, updating
    // the row each pass.
    void trackProgress(final TextView titleView, final TextView pathView, final ProgressBar progressBar, final TextView sizeView, final TextView percentView, final Long downloadId, final Activity activity)
    {
        // Polling runs off the UI thread because it queries DownloadManager over and over. View
        // updates are posted back through runOnUiThread.
        // An ended download's row is found by its id on the UI thread, since rows above it may
        // have gone since this row was bound.
        final Runnable removeRow = new Runnable() {
            @Override
            public void run() {
                // indexOf returns -1 once the id is gone, for instance after the remove control
                // took it out first, and then nothing changes.
                int index = downloadIds.indexOf(downloadId);
                if (index >= 0) {
                    notifyItemRemoved(index);
                    notifyItemRangeChanged(index, downloadIds.size());
                    downloadIds.remove(index);
                    MainActivity.pendingIds.remove(index);
                    notifyDataSetChanged();
                }
            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    do
                    {
                        // Each pass builds a fresh query filtered to this one id, so the cursor
                        // holds at most one row.
                        DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
                        DownloadManager.Query q = new DownloadManager.Query();
                        q.setFilterById(downloadId);

                        Cursor cursor = downloadManager.query(q);
                        // If the id has no row, moveToFirst returns false, the reads below throw,
                        // and the catch ends this thread, leaving the row as it was last drawn.
                        cursor.moveToFirst();
                        final long b_downloaded = cursor.getLong(
                                cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                        final long size = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                        final String path = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                        final String title = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_TITLE));

                        // A finished download, successful or failed, ends the loop. Its row is
                        // dropped at the same index from both this list and
                        // MainActivity.pendingIds, which keeps the two lists index-aligned.
                        if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL)
                        {
                            cursor.close();
                            activity.runOnUiThread(removeRow);
                            break;
                        }
                        else if(cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED){
                            cursor.close();
                            activity.runOnUiThread(removeRow);
                            break;
                        }

                        // Multiplying by 100L keeps the product in long before dividing. For
                        // example, 2,500,000 of 10,000,000 bytes gives 25. A size not yet known
                        // gives 0.
                        final int percent = size > 0 ? (int) ((b_downloaded * 100L) / size) : 0;

                        // The values are final locals, so the posted Runnable shows this pass's
                        // snapshot even while the next query is already running.
                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {

                                titleView.setText(title.length() > maxTitleLength?title.substring(0, maxTitleLength):title);
                                pathView.setText(path);
                                sizeView.setText(FileUtils.formatDownloadedSize(percent, size));
                                percentView.setText(String.valueOf(percent)+"%");
                                progressBar.setProgress(percent);

                            }
                        });
                        cursor.close();
                        Thread.sleep(200);
                    }
                    while (true);
                } catch (Exception e) {
                    // Any exception, including an interrupt during the sleep, ends the loop and
                    // the thread, and the row gets no further updates.
                    e.getMessage();
                }
            }
        }).start();
    }

    /**
     * Binding only starts tracking; the row's views keep what they showed before until the first
     * poll posts new values.
     */
    public void bindViewHolder(DownloadQueueViewHolder holder, int position) {
        try {

            // Each bind, including a rebind of a recycled holder, starts another polling thread
            // for the id at this position.
            trackProgress(holder.titleView, holder.pathView, holder.progressBar, holder.sizeView, holder.percentView, downloadIds.get(position), activity);
        }catch (Exception e){
        }
    }

    class DownloadQueueViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView titleView;
        TextView sizeView;
        TextView pathView;
        TextView percentView;
        private ProgressBar progressBar;
        LinearLayout removeButton;


        public DownloadQueueViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title);
            pathView = (TextView) itemView.findViewById(R.id.path);
            sizeView = (TextView) itemView.findViewById(R.id.megabyte);
            percentView = (TextView) itemView.findViewById(R.id.percentage);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress);
            removeButton = (LinearLayout) itemView.findViewById(R.id.remover);

            removeButton.setOnClickListener(this);

            // Progress starts at 0 on a 0 to 100 scale, the same range as the percent computed by
            // the polling thread.
            progressBar.setProgress(0);
            progressBar.setMax(100);
        }

        @Override
        public void onClick(View v) {
            if(R.id.remover == v.getId())
            {
                try
                {
                    DownloadManager dm = (DownloadManager)activity.getSystemService(Context.DOWNLOAD_SERVICE);
                    // With no adapter position, getAdapterPosition gives -1, get throws before
                    // anything is removed, and the catch leaves the list and the download
                    // untouched.
                    int position = getAdapterPosition();
                    // DownloadManager.remove stops the download if it is running and deletes its
                    // entry; the polling thread's next query then finds no row and ends.
                    dm.remove(downloadIds.get(position));
                    downloadIds.remove(position);
                    notifyItemRemoved(position);
                    notifyItemRangeChanged(position, downloadIds.size());
                    // Dropped at the same position as in downloadIds, as the polling thread's
                    // removal also does.
                    MainActivity.pendingIds.remove(position);

                }catch (Exception e){}

            }


        }

    }
}
