/*
 * Shows a dialog that lists the links passed in its arguments: up to four images, three videos and
 * three m3u8 playlists. Each item can be saved, and images and videos can also be previewed or
 * played. Image and video saves go through startDownload, which builds a target path from
 * getDownloadDirectory and hands the link to DownloadNotifier. A playlist row runs a DownloadTask
 * instead, which reads the playlist, pulls out its segment links with LinkUtils and appends every
 * segment to one .mp4 file while showing progress. Every save, preview and play click is wrapped
 * in a PermissionRequest for storage write access, and onRequestPermissionsResult later runs the
 * action that request holds.
 */
package downloader.video.insta.twitter.facebook.socialvideodownloader;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import downloader.video.insta.fb.fastvideodownloader.R;
import downloader.video.insta.twitter.facebook.socialvideodownloader.utils.DownloadNotifier;
import downloader.video.insta.twitter.facebook.socialvideodownloader.downloadutils.FileUtils;
import downloader.video.insta.twitter.facebook.socialvideodownloader.downloadutils.LinkUtils;
import downloader.video.insta.twitter.facebook.socialvideodownloader.downloadutils.PermissionRequest;
import downloader.video.insta.twitter.facebook.socialvideodownloader.helpers.imageview;
import downloader.video.insta.twitter.facebook.socialvideodownloader.helpers.videoPlayer;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * A DialogFragment whose arguments Bundle must carry the lists "imagelist", "videolist" and
 * "m3u8list" and the string "desc" before it is shown, because onCreateView reads all four. Row N
 * of each kind always uses entry N of its list, its own numbered views and, for playlists, its own
 * numbered file path and task field.
 */
public class DownloadDialog extends DialogFragment {

    /**
     * Views of the three playlist rows. Each container holds a buttons layout used before a
     * download, a progress layout with bar, text and stop button during it, and a final layout
     * with open, share and delete buttons after it. DownloadTask switches progress to final on
     * success.
     */
    LinearLayout m3u8Container2, m3u8Container3;
    Button m3u8ShareButton1, m3u8ShareButton2, m3u8ShareButton3;
    Button m3u8OpenButton1, m3u8OpenButton2, m3u8OpenButton3;
    LinearLayout m3u8ButtonsLayout1, m3u8ButtonsLayout2, m3u8ButtonsLayout3;
    LinearLayout m3u8ProgressLayout1, m3u8ProgressLayout2, m3u8ProgressLayout3;
    LinearLayout m3u8FinalLayout1, m3u8FinalLayout2, m3u8FinalLayout3;
    TextView progressText1, progressText2, progressText3;
    ProgressBar progressBar1, progressBar2, progressBar3;
    Button m3u8StopButton1, m3u8StopButton2, m3u8StopButton3;

    /**
     * Image rows. imageButtonN saves image N, viewButtonN previews it, imageNameEditN holds its
     * file name, and imageLayoutN is the whole row, which startDownload hides once that save has
     * been handed off.
     */
    ImageButton imageButton1;
    ImageButton imageButton2;
    ImageButton imageButton3;
    ImageButton imageButton4;

    Button viewButton1;
    Button viewButton2;
    Button viewButton3;
    Button viewButton4;

    private EditText imageNameEdit1;
    private EditText imageNameEdit2;
    private EditText imageNameEdit3;
    private EditText imageNameEdit4;

    /**
     * Only the image loop in onCreateView touches these. It puts the GIF icon into view N when
     * image link N contains ".gif", so view four belongs to the fourth image row.
     */
    ImageView videoThumbnail1;
    ImageView videoThumbnail2;
    ImageView videoThumbnail3;
    ImageView videoThumbnail4;
    private LinearLayout imageLayout1;
    private LinearLayout imageLayout2;
    private LinearLayout imageLayout3;
    private LinearLayout imageLayout4;
    /**
     * Video rows follow the image pattern: a name field, the whole-row layout, a save button
     * (videoButtonN) and a play button (watchButtonN). There are three rows, so only the first
     * three distinct video links get one.
     */
    private EditText videoNameEdit1;
    private EditText videoNameEdit2;
    private EditText videoNameEdit3;
    private LinearLayout videoLayout1;
    private LinearLayout videoLayout2;
    private LinearLayout videoLayout3;


    ImageButton videoButton1;
    ImageButton videoButton2;
    ImageButton videoButton3;

    Button watchButton1;
    Button watchButton2;
    Button watchButton3;
    /**
     * Hold the "desc" text and a button that copies it. onCreateView shows both only when that
     * text is non-empty.
     */
    Button copyTextButton;
    private TextView copyText;
    Button cancelButton;

    Button m3u8DownloadButton1, m3u8DownloadButton2, m3u8DownloadButton3;
    Button m3u8DeleteButton1, m3u8DeleteButton2, m3u8DeleteButton3;
    LinearLayout m3u8Container1;
    /**
     * Output paths of the three playlist downloads. Each is assigned when its row's download
     * starts and is read later by the same row's stop, open, share and delete buttons, so those
     * act on the file of the row's latest start.
     */
    String m3u8FilePath1, m3u8FilePath2, m3u8FilePath3;
    /**
     * Running playlist tasks by row. The stop button cancels its row's task and clears the field.
     * The cancel button cancels but does not clear. A task that finishes stays referenced.
     */
    AsyncTask downloadTask1 = null, downloadTask2 = null, downloadTask3 = null;
    /**
     * The initial empty lists are replaced by the argument lists in onCreateView, which then
     * removes duplicates from those lists in place.
     */
    private ArrayList<String> imageUrls = new ArrayList<>();
    private ArrayList<String> videoUrls = new ArrayList<>();
    private ArrayList<String> m3u8Urls = new ArrayList<>();
    /**
     * Assigned near the end of onCreateView, after the listeners are attached but before any click
     * can run them. startDownload and getDownloadDirectory both read it.
     */
    SharedPreferences preferences;
    /**
     * Holds the request from the most recent click, because every button builds a new one and
     * replaces this field. onRequestPermissionsResult runs the action of whatever request is
     * stored here when the result arrives.
     */
    PermissionRequest permissionRequest;
    /**
     * Number of image and video saves not yet handed off. When no playlist links exist,
     * startDownload counts it down and closes the dialog at zero.
     */
    int pendingCount;
    /**
     * When true, startDownload leaves pendingCount alone, so the dialog stays open until it is
     * closed by hand.
     */
    boolean hasM3u8 = false;
    String description;
    /**
     * The constant initializer makes this a constant variable, which the case label in
     * onRequestPermissionsResult requires. Every PermissionRequest built here uses the same code,
     * so one case handles all buttons.
     */
    final int permissionRequestCode = 123;

    public DownloadDialog() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout already holds every possible row. The code below shows only as many rows as
        // there are links and wires each row's buttons.
        View view = inflater.inflate(R.layout.newdownloaddialog, container, false);

        // All setup runs inside one try. Any exception is caught by the outer catch and the view
        // is still returned, so lookups and listeners after the failing step stay unset.
        try {
            imageNameEdit1 = (EditText) view.findViewById(R.id.editimage1);
            imageNameEdit2 = (EditText) view.findViewById(R.id.editimage2);
            imageNameEdit3 = (EditText) view.findViewById(R.id.editimage3);
            imageNameEdit4 = (EditText) view.findViewById(R.id.editimage4);

            imageButton1 = (ImageButton) view.findViewById(R.id.image1);
            imageButton2 = (ImageButton) view.findViewById(R.id.image2);
            imageButton3 = (ImageButton) view.findViewById(R.id.image3);
            imageButton4 = (ImageButton) view.findViewById(R.id.image4);

            videoThumbnail1 = (ImageView) view.findViewById(R.id.vimage1);
            videoThumbnail2 = (ImageView) view.findViewById(R.id.vimage2);
            videoThumbnail3 = (ImageView) view.findViewById(R.id.vimage3);
            videoThumbnail4 = (ImageView) view.findViewById(R.id.vimage4);

            viewButton1 = (Button) view.findViewById(R.id.view1);
            viewButton2 = (Button) view.findViewById(R.id.view2);
            viewButton3 = (Button) view.findViewById(R.id.view3);
            viewButton4 = (Button) view.findViewById(R.id.view4);

            imageLayout1 = (LinearLayout) view.findViewById(R.id.linearimage1);
            imageLayout2 = (LinearLayout) view.findViewById(R.id.linearimage2);
            imageLayout3 = (LinearLayout) view.findViewById(R.id.linearimage3);
            imageLayout4 = (LinearLayout) view.findViewById(R.id.linearimage4);

            videoNameEdit1 = (EditText) view.findViewById(R.id.editvideo1);
            videoNameEdit2 = (EditText) view.findViewById(R.id.editvideo2);
            videoNameEdit3 = (EditText) view.findViewById(R.id.editvideo3);

            videoButton1 = (ImageButton) view.findViewById(R.id.video1);
            videoButton2 = (ImageButton) view.findViewById(R.id.video2);
            videoButton3 = (ImageButton) view.findViewById(R.id.video3);

            watchButton1 = (Button) view.findViewById(R.id.watch1);
            watchButton2 = (Button) view.findViewById(R.id.watch2);
            watchButton3 = (Button) view.findViewById(R.id.watch3);

            videoLayout1 = (LinearLayout) view.findViewById(R.id.linearvideo1);
            videoLayout2 = (LinearLayout) view.findViewById(R.id.linearvideo2);
            videoLayout3 = (LinearLayout) view.findViewById(R.id.linearvideo3);


            m3u8DownloadButton1 = (Button) view.findViewById(R.id.m3u81);
            m3u8DownloadButton2 = (Button) view.findViewById(R.id.m3u82);
            m3u8DownloadButton3 = (Button) view.findViewById(R.id.m3u83);
            m3u8Container1 = (LinearLayout) view.findViewById(R.id.linearm3u81);
            m3u8Container2 = (LinearLayout) view.findViewById(R.id.linearm3u82);
            m3u8Container3 = (LinearLayout) view.findViewById(R.id.linearm3u83);

            m3u8ButtonsLayout1 = (LinearLayout) view.findViewById(R.id.btnleanerm3u81);
            m3u8ButtonsLayout2 = (LinearLayout) view.findViewById(R.id.btnleanerm3u82);
            m3u8ButtonsLayout3 = (LinearLayout) view.findViewById(R.id.btnleanerm3u83);

            m3u8ProgressLayout1 = (LinearLayout) view.findViewById(R.id.progressleanerm3u81);
            m3u8ProgressLayout2 = (LinearLayout) view.findViewById(R.id.progressleanerm3u82);
            m3u8ProgressLayout3 = (LinearLayout) view.findViewById(R.id.progressleanerm3u83);

            m3u8FinalLayout1 = (LinearLayout) view.findViewById(R.id.finalleanerm3u81);
            m3u8FinalLayout2 = (LinearLayout) view.findViewById(R.id.finalleanerm3u82);
            m3u8FinalLayout3 = (LinearLayout) view.findViewById(R.id.finalleanerm3u83);

            m3u8OpenButton1 = (Button) view.findViewById(R.id.openm3u81);
            m3u8OpenButton2 = (Button) view.findViewById(R.id.openm3u82);
            m3u8OpenButton3 = (Button) view.findViewById(R.id.openm3u83);

            m3u8ShareButton1 = (Button) view.findViewById(R.id.sharem3u81);
            m3u8ShareButton2 = (Button) view.findViewById(R.id.sharem3u82);
            m3u8ShareButton3 = (Button) view.findViewById(R.id.sharem3u83);

            m3u8DeleteButton1 = (Button) view.findViewById(R.id.deletem3u81);
            m3u8DeleteButton2 = (Button) view.findViewById(R.id.deletem3u82);
            m3u8DeleteButton3 = (Button) view.findViewById(R.id.deletem3u83);

            progressBar1 = (ProgressBar) view.findViewById(R.id.progressbar1);
            progressBar2 = (ProgressBar) view.findViewById(R.id.progressbar2);
            progressBar3 = (ProgressBar) view.findViewById(R.id.progressbar3);

            progressText1 = (TextView) view.findViewById(R.id.txtprogress1);
            progressText2 = (TextView) view.findViewById(R.id.txtprogress2);
            progressText3 = (TextView) view.findViewById(R.id.txtprogress3);

            m3u8StopButton1 = (Button) view.findViewById(R.id.m3u8stop1);
            m3u8StopButton2 = (Button) view.findViewById(R.id.m3u8stop2);
            m3u8StopButton3 = (Button) view.findViewById(R.id.m3u8stop3);

            // Shows the ad when one is already loaded, otherwise starts loading one. Any failure
            // here is caught locally, so the rest of setup still runs.
            try {
                if (AdManager.getInstance().adLoaded) {
                    AdManager.getInstance().showAd(getContext());
                } else {
                    AdManager.getInstance().loadAd(getContext());
                }
            } catch (Exception e) {

            }

            copyText = (TextView) view.findViewById(R.id.copytext);
            copyTextButton = (Button) view.findViewById(R.id.btncopytext);
            cancelButton = (Button) view.findViewById(R.id.cancel);

            // All four arguments are needed. A missing list makes a later size() or addAll()
            // throw, and a missing "desc" makes isEmpty() throw. Either one ends setup through the
            // outer catch.
            imageUrls = getArguments().getStringArrayList("imagelist");
            videoUrls = getArguments().getStringArrayList("videolist");
            m3u8Urls = getArguments().getStringArrayList("m3u8list");
            description = getArguments().getString("desc");


            // Checked before deduplication, which is fine because removing duplicates never
            // empties a non-empty list.
            if (m3u8Urls.size() > 0) {
                hasM3u8 = true;
            }

            // drop duplicate links
            Set<String> imagesSet = new HashSet<>();
            // Rebuilding each list through a HashSet keeps one copy of each link but drops the
            // argument order, so row N shows whatever link the set returns Nth. For example, [a,
            // b, a] becomes two rows.
            imagesSet.addAll(imageUrls);
            imageUrls.clear();
            imageUrls.addAll(imagesSet);

            Set<String> videosSet = new HashSet<>();
            videosSet.addAll(videoUrls);
            videoUrls.clear();
            videoUrls.addAll(videosSet);

            Set<String> m3u8Set = new HashSet<>();
            m3u8Set.addAll(m3u8Urls);
            m3u8Urls.clear();
            m3u8Urls.addAll(m3u8Set);

            // Counted after deduplication, so a repeated link is not waited on twice. For example,
            // two images and one video give 3, and the third save closes the dialog.
            pendingCount = imageUrls.size() + videoUrls.size();

            // Only indexes 0 to 3 have a row. Any further image link is counted in pendingCount
            // but gets no row.
            for (int i = 0; i < imageUrls.size(); i++) {
                if (i == 0) {
                    imageLayout1.setVisibility(View.VISIBLE);
                    try {
                        // A substring test on the lowercased link, so "a.GIF?x=1" matches as well
                        // as a plain ".gif" ending. The inner catch keeps a failure here from
                        // stopping the rest of the row's setup.
                        if (imageUrls.get(i).toLowerCase().contains(".gif")) {
                            videoThumbnail1.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.icon_gif));
                        }
                    } catch (Exception e) {
                        e.getStackTrace();
                    }
                    // The name field is filled with generateFileName() followed by the row index,
                    // for example index 2 gets a trailing "2". startDownload reads this field
                    // later, and the user may edit it.
                    imageNameEdit1.setText(FileUtils.generateFileName() + i);
                } else if (i == 1) {
                    imageLayout2.setVisibility(View.VISIBLE);
                    try {
                        if (imageUrls.get(i).toLowerCase().contains(".gif")) {
                            videoThumbnail2.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.icon_gif));
                        }
                    } catch (Exception e) {
                        e.getStackTrace();
                    }
                    imageNameEdit2.setText(FileUtils.generateFileName() + i);
                } else if (i == 2) {
                    imageLayout3.setVisibility(View.VISIBLE);
                    try {
                        if (imageUrls.get(i).toLowerCase().contains(".gif")) {
                            videoThumbnail3.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.icon_gif));
                        }
                    } catch (Exception e) {
                        e.getStackTrace();
                    }
                    imageNameEdit3.setText(FileUtils.generateFileName() + i);
                } else if (i == 3) {
                    imageLayout4.setVisibility(View.VISIBLE);
                    try {
                        if (imageUrls.get(i).toLowerCase().contains(".gif")) {
                            videoThumbnail4.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.icon_gif));
                        }
                    } catch (Exception e) {
                        e.getStackTrace();
                    }
                    imageNameEdit4.setText(FileUtils.generateFileName() + i);
                }
            }

            // Same pattern for videos, with three rows and index-suffixed default names.
            for (int i = 0; i < videoUrls.size(); i++) {
                if (i == 0) {
                    videoLayout1.setVisibility(View.VISIBLE);
                    videoNameEdit1.setText(FileUtils.generateFileName() + i);

                } else if (i == 1) {
                    videoLayout2.setVisibility(View.VISIBLE);
                    videoNameEdit2.setText(FileUtils.generateFileName() + i);

                } else if (i == 2) {
                    videoLayout3.setVisibility(View.VISIBLE);
                    videoNameEdit3.setText(FileUtils.generateFileName() + i);
                }
            }

            // Playlist rows are only made visible here. Their output paths are chosen when each
            // download starts, not from a name field.
            for (int i = 0; i < m3u8Urls.size(); i++) {
                if (i == 0) {
                    m3u8Container1.setVisibility(View.VISIBLE);
                } else if (i == 1) {
                    m3u8Container2.setVisibility(View.VISIBLE);
                } else if (i == 2) {
                    m3u8Container3.setVisibility(View.VISIBLE);
                }
            }

            // The blank-text check keeps the copy row hidden when the arguments carry an empty
            // description.
            if (!description.isEmpty()) {
                copyText.setVisibility(View.VISIBLE);
                copyTextButton.setVisibility(View.VISIBLE);
                copyText.setText(description);
            }


            // Every save button follows this pattern. The actual work sits in a Runnable handed to
            // a PermissionRequest, which runs it now or after the permission result arrives.
            imageButton1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            // The list index is fixed per button and matches the row index used in
                            // the setup loop, so this button always saves the link shown in row
                            // one.
                            startDownload(imageUrls.get(0), imageNameEdit1, imageLayout1);
                        }
                    };

                    // A new request replaces any pending one. If two buttons are clicked before
                    // the permission result arrives, only the later action runs.
                    permissionRequest = new PermissionRequest(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, runnable, permissionRequestCode);
                    permissionRequest.request(getActivity());
                }
            });

            imageButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            startDownload(imageUrls.get(1), imageNameEdit2, imageLayout2);
                        }
                    };

                    permissionRequest = new PermissionRequest(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, runnable, permissionRequestCode);
                    permissionRequest.request(getActivity());

                }
            });

            imageButton3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            startDownload(imageUrls.get(2), imageNameEdit3, imageLayout3);
                        }
                    };

                    permissionRequest = new PermissionRequest(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, runnable, permissionRequestCode);
                    permissionRequest.request(getActivity());

                }
            });

            imageButton4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            startDownload(imageUrls.get(3), imageNameEdit4, imageLayout4);
                        }
                    };

                    permissionRequest = new PermissionRequest(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, runnable, permissionRequestCode);
                    permissionRequest.request(getActivity());

                }
            });

            // Preview buttons are gated by the same storage permission. They start the imageview
            // activity with the link in the "src" extra. Exceptions, such as an index with no
            // link, are swallowed.
            viewButton1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // getActivity() is read when the action runs, which can be after
                                // the 500 ms delay in onRequestPermissionsResult.
                                Intent intent = new Intent(getActivity(), imageview.class);
                                intent.putExtra("src", imageUrls.get(0));
                                getActivity().startActivity(intent);
                            } catch (Exception e) {
                                e.getStackTrace();
                            }
                        }
                    };

                    permissionRequest = new PermissionRequest(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, runnable, permissionRequestCode);
                    permissionRequest.request(getActivity());
                }
            });
            viewButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Intent intent = new Intent(getActivity(), imageview.class);
                                intent.putExtra("src", imageUrls.get(1));
                                getActivity().startActivity(intent);
                            } catch (Exception e) {
                                e.getStackTrace();
                            }
                        }
                    };

                    permissionRequest = new PermissionRequest(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, runnable, permissionRequestCode);
                    permissionRequest.request(getActivity());

                }
            });
            viewButton3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Intent intent = new Intent(getActivity(), imageview.class);
                                intent.putExtra("src", imageUrls.get(2));
                                getActivity().startActivity(intent);
                            } catch (Exception e) {
                                e.getStackTrace();
                            }
                        }
                    };

                    permissionRequest = new PermissionRequest(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, runnable, permissionRequestCode);
                    permissionRequest.request(getActivity());
                }
            });
            viewButton4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Intent intent = new Intent(getActivity(), imageview.class);
                                intent.putExtra("src", imageUrls.get(3));
                                getActivity().startActivity(intent);
                            } catch (Exception e) {
                                e.getStackTrace();
                            }
                        }
                    };

                    permissionRequest = new PermissionRequest(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, runnable, permissionRequestCode);
                    permissionRequest.request(getActivity());

                }
            });

            // Video save buttons mirror the image ones and use videoUrls with the video rows' name
            // fields and layouts.
            videoButton1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            startDownload(videoUrls.get(0), videoNameEdit1, videoLayout1);
                        }
                    };

                    permissionRequest = new PermissionRequest(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, runnable, permissionRequestCode);
                    permissionRequest.request(getActivity());

                }
            });
            videoButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            startDownload(videoUrls.get(1), videoNameEdit2, videoLayout2);
                        }
                    };

                    permissionRequest = new PermissionRequest(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, runnable, permissionRequestCode);
                    permissionRequest.request(getActivity());

                }
            });
            videoButton3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            startDownload(videoUrls.get(2), videoNameEdit3, videoLayout3);
                        }
                    };

                    permissionRequest = new PermissionRequest(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, runnable, permissionRequestCode);
                    permissionRequest.request(getActivity());

                }
            });

            // Play buttons start videoPlayer with the remote link in the "vid" extra, after the
            // permission gate. Unlike the preview actions, these have no try around them.
            watchButton1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(getActivity(), videoPlayer.class);
                            intent.putExtra("vid", videoUrls.get(0));
                            getActivity().startActivity(intent);
                        }
                    };

                    permissionRequest = new PermissionRequest(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, runnable, permissionRequestCode);
                    permissionRequest.request(getActivity());

                }
            });

            watchButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(getActivity(), videoPlayer.class);
                            intent.putExtra("vid", videoUrls.get(1));
                            getActivity().startActivity(intent);
                        }
                    };

                    permissionRequest = new PermissionRequest(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, runnable, permissionRequestCode);
                    permissionRequest.request(getActivity());

                }
            });

            watchButton3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(getActivity(), videoPlayer.class);
                            intent.putExtra("vid", videoUrls.get(2));
                            getActivity().startActivity(intent);
                        }
                    };

                    permissionRequest = new PermissionRequest(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, runnable, permissionRequestCode);
                    permissionRequest.request(getActivity());

                }
            });

            // Starts playlist row one. The row switches from its buttons to its progress layout
            // before the task starts, so the stop button is reachable while it runs.
            m3u8DownloadButton1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            m3u8ButtonsLayout1.setVisibility(View.GONE);
                            m3u8ProgressLayout1.setVisibility(View.VISIBLE);
                            // The playlist output name is always generated and always ends in
                            // ".mp4". No name field applies to playlist rows.
                            m3u8FilePath1 = getDownloadDirectory() + File.separator + FileUtils.generateFileName() + ".mp4";
                            progressBar1.setMax(100);
                            progressBar1.setProgress(0);
                            // Parameters are the playlist link and the method "get", which
                            // doInBackground upper-cases. On current platform levels
                            // AsyncTask.execute runs tasks one at a time, so starting several rows
                            // queues them rather than running them together.
                            downloadTask1 = new DownloadTask(m3u8ProgressLayout1, m3u8FinalLayout1, m3u8FilePath1, progressBar1, progressText1).execute(m3u8Urls.get(0), "get", "");
                        }
                    };

                    permissionRequest = new PermissionRequest(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, runnable, permissionRequestCode);
                    permissionRequest.request(getActivity());

                }
            });

            m3u8DownloadButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            m3u8ButtonsLayout2.setVisibility(View.GONE);
                            m3u8ProgressLayout2.setVisibility(View.VISIBLE);
                            m3u8FilePath2 = getDownloadDirectory() + File.separator + FileUtils.generateFileName() + ".mp4";
                            progressBar2.setMax(100);
                            progressBar2.setProgress(0);
                            downloadTask2 = new DownloadTask(m3u8ProgressLayout2, m3u8FinalLayout2, m3u8FilePath2, progressBar2, progressText2).execute(m3u8Urls.get(1), "get", "");

                        }
                    };

                    permissionRequest = new PermissionRequest(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, runnable, permissionRequestCode);
                    permissionRequest.request(getActivity());

                }
            });

            m3u8DownloadButton3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            m3u8ButtonsLayout3.setVisibility(View.GONE);
                            m3u8ProgressLayout3.setVisibility(View.VISIBLE);
                            m3u8FilePath3 = getDownloadDirectory() + File.separator + FileUtils.generateFileName() + ".mp4";
                            progressBar3.setMax(100);
                            progressBar3.setProgress(0);
                            downloadTask3 = new DownloadTask(m3u8ProgressLayout3, m3u8FinalLayout3, m3u8FilePath3, progressBar3, progressText3).execute(m3u8Urls.get(2), "get", "");

                        }
                    };

                    permissionRequest = new PermissionRequest(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, runnable, permissionRequestCode);
                    permissionRequest.request(getActivity());

                }
            });

            // Stop only acts while the row's task field is set. It cancels with interruption,
            // hides the whole row, and removes the partly written file if one exists. The result
            // of delete() is not used.
            m3u8StopButton1.setOnClickListener(new View.OnClickListener() {
                @SuppressWarnings("ResultOfMethodCallIgnored")
                @Override
                public void onClick(View view) {

                    if (downloadTask1 != null) {
                        // Cancelling means onPostExecute will not run for this task, so none of
                        // its toasts or layout switches follow.
                        downloadTask1.cancel(true);
                        downloadTask1 = null;

                        m3u8Container1.setVisibility(View.GONE);

                        File file = new File(m3u8FilePath1);
                        if (file.exists()) {
                            boolean deleted = file.delete();
                        }

                    }
                }
            });

            m3u8StopButton2.setOnClickListener(new View.OnClickListener() {
                @SuppressWarnings("ResultOfMethodCallIgnored")
                @Override
                public void onClick(View view) {

                    if (downloadTask2 != null) {
                        downloadTask2.cancel(true);
                        downloadTask2 = null;

                        m3u8Container2.setVisibility(View.GONE);

                        File file = new File(m3u8FilePath2);
                        if (file.exists()) {
                            boolean deleted = file.delete();
                        }

                    }
                }
            });

            m3u8StopButton3.setOnClickListener(new View.OnClickListener() {
                @SuppressWarnings("ResultOfMethodCallIgnored")
                @Override
                public void onClick(View view) {

                    if (downloadTask3 != null) {
                        downloadTask3.cancel(true);
                        downloadTask3 = null;

                        m3u8Container3.setVisibility(View.GONE);

                        File file = new File(m3u8FilePath3);
                        if (file.exists()) {
                            boolean deleted = file.delete();
                        }

                    }
                }
            });

            // Open and share pass the row's stored path to FileUtils. They are only reachable from
            // the final layout, which appears after that row's download succeeds.
            m3u8OpenButton1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FileUtils.openFile(m3u8FilePath1, getActivity());
                }
            });

            m3u8OpenButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FileUtils.openFile(m3u8FilePath2, getActivity());
                }
            });

            m3u8OpenButton3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FileUtils.openFile(m3u8FilePath3, getActivity());
                }
            });

            m3u8ShareButton1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FileUtils.shareFile(m3u8FilePath1, getActivity());
                }
            });

            m3u8ShareButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FileUtils.shareFile(m3u8FilePath2, getActivity());
                }
            });

            m3u8ShareButton3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FileUtils.shareFile(m3u8FilePath3, getActivity());
                }
            });

            m3u8DeleteButton1.setOnClickListener(new View.OnClickListener() {
                @SuppressWarnings("ResultOfMethodCallIgnored")
                @Override
                public void onClick(View view) {

                    // The row is hidden whenever the file existed, even if delete() returned
                    // false. The toast shows only on a successful delete while the dialog is added.
                    // If the file is missing, nothing changes.
                    File file = new File(m3u8FilePath1);
                    if (file.exists()) {
                        boolean deleted = file.delete();

                        m3u8Container1.setVisibility(View.GONE);

                        if (isAdded() && deleted) {
                            Toast.makeText(getContext(), "File has been deleted!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

            m3u8DeleteButton2.setOnClickListener(new View.OnClickListener() {
                @SuppressWarnings("ResultOfMethodCallIgnored")
                @Override
                public void onClick(View view) {
                    // Same rule as the first delete button, applied to row two.
                    File file = new File(m3u8FilePath2);
                    if (file.exists()) {
                        boolean deleted = file.delete();

                        m3u8Container2.setVisibility(View.GONE);

                        if (isAdded() && deleted) {
                            Toast.makeText(getContext(), "File has been deleted!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

            m3u8DeleteButton3.setOnClickListener(new View.OnClickListener() {
                @SuppressWarnings("ResultOfMethodCallIgnored")
                @Override
                public void onClick(View view) {
                    // Same rule as the first delete button, applied to row three.
                    File file = new File(m3u8FilePath3);
                    if (file.exists()) {
                        boolean deleted = file.delete();

                        m3u8Container3.setVisibility(View.GONE);

                        if (isAdded() && deleted) {
                            Toast.makeText(getContext(), "File has been deleted!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

            // Set here rather than at the top of setup. If an earlier step throws, this field
            // stays null, and startDownload and getDownloadDirectory would then fail.
            preferences = getActivity().getSharedPreferences(getResources().getString(R.string.pref_appname), Context.MODE_PRIVATE);


            // Copies whatever the copy text view currently shows. The toast is guarded by
            // isAdded() so it is skipped once the fragment has left its activity.
            copyTextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FileUtils.copyText(getActivity(), copyText.getText().toString());
                    if (isAdded()) {
                        Toast.makeText(getActivity(), "Text Copied!", Toast.LENGTH_LONG).show();
                    }
                }
            });

            // Cancel only signals the running tasks and closes the dialog. Each task's own
            // cancellation path decides what happens to its partial file.
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (downloadTask1 != null) {
                        downloadTask1.cancel(true);
                    }
                    if (downloadTask2 != null) {
                        downloadTask2.cancel(true);
                    }
                    if (downloadTask3 != null) {
                        downloadTask3.cancel(true);
                    }

                    getDialog().dismiss();
                }
            });


        } catch (Exception e) {


        }
        return view;

    }

    /**
     * Receives the storage permission result and runs the stored action on grant, or the denial
     * handling otherwise. Any other request code is ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case permissionRequestCode: {
                // Only the first result is checked, matching the single permission every request
                // here asks for. An empty results array, as when the request is interrupted, is
                // treated as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The action runs 500 ms later on this thread's looper. permissionRequest is
                    // read when the delay ends, so a click in between would replace the action
                    // that runs.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            permissionRequest.onGranted(getActivity());
                        }
                    }, 500);

                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            permissionRequest.onPermissionDenied(getActivity());
                        }
                    }, 500);
                }
            }
        }
    }

    /**
     * Downloads one m3u8 playlist into a single file. Its parameters are the link and the request
     * method, progress values are percent strings, and the result is "done" on success or "" on
     * failure.
     */
    private class DownloadTask extends AsyncTask<String, String, String> {
        String filePath;
        LinearLayout progressLayout, finalLayout;
        ProgressBar progressBar;
        TextView progressText;

        /**
         * Holds the row's views and output path so the background and UI callbacks update only
         * that row.
         */
        DownloadTask(LinearLayout progressLayout, LinearLayout finalLayout, String filePath, ProgressBar progressBar, TextView progressText) {
            this.progressLayout = progressLayout;
            this.finalLayout = finalLayout;
            this.filePath = filePath;
            this.progressBar = progressBar;
            this.progressText = progressText;
        }

        /**
         * Fetches the playlist text, extracts its segment links, then downloads and appends each
         * segment in playlist order. It checks for cancellation before each segment and between
         * chunks.
         */
        @Override
        protected String doInBackground(String... urls) {
            // Relaxes the thread policy of the worker thread this task runs on, before any network
            // call is made.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            StringBuilder total = new StringBuilder();
            HttpURLConnection urlConnection;
            try {
                URL url = new URL(urls[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                // The method comes from the caller, so "get" becomes "GET".
                urlConnection.setRequestMethod(urls[1].toUpperCase());
                // Each timeout is 15000 ms, that is 15 seconds, for connecting and for reading.
                urlConnection.setReadTimeout(15000);
                urlConnection.setConnectTimeout(15000);
                urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_3) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/48.0.2564.109 Safari/537.36");
                urlConnection.setUseCaches(false);

                // Only 302, 301 and 303 lead to one more request, and only a single hop is
                // followed. Any other non-200 status is read as is. getInputStream throws for
                // error statuses, which returns "".
                boolean redirect = false;

                // normally, 3xx is redirect
                int status = urlConnection.getResponseCode();
                if (status != HttpURLConnection.HTTP_OK) {
                    if (status == HttpURLConnection.HTTP_MOVED_TEMP
                            || status == HttpURLConnection.HTTP_MOVED_PERM
                            || status == HttpURLConnection.HTTP_SEE_OTHER) {
                        redirect = true;
                    }
                }

                if (redirect) {

                    // get redirect url from "location" header field
                    String newUrl = urlConnection.getHeaderField("Location");

                    // open the new connection again
                    urlConnection = (HttpURLConnection) new URL(newUrl).openConnection();
                    // The second request always uses GET and copies the same timeouts, user agent
                    // and cache setting as the first.
                    urlConnection.setRequestMethod("GET");
                    urlConnection.setReadTimeout(15000);
                    urlConnection.setConnectTimeout(15000);
                    urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_3) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/48.0.2564.109 Safari/537.36");
                    urlConnection.setUseCaches(false);


                }

                try {
                    BufferedReader r = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    String line;
                    while ((line = r.readLine()) != null) {
                        // Lines are rejoined with '\n', so line boundaries survive into the text
                        // given to LinkUtils.extractPlaylistUrls.
                        total.append(line).append('\n');
                    }
                    r.close();
                } catch (Exception ex) {
                    // Any failure while reading the body returns "" at once. The finally block
                    // still disconnects first.
                    return "";
                } finally {
                    urlConnection.disconnect();
                }


            } catch (IOException e) {
                return "";
            }

            String data = total.toString();

            // Only the links LinkUtils finds in the text are downloaded. An empty list skips the
            // segment loop and returns "", which onPostExecute reports as a failed download.
            ArrayList<String> linksArray = LinkUtils.extractPlaylistUrls(data);

            if (linksArray.size() > 0) {
                try {

                    for (int i = 0; i < linksArray.size(); i++) {
                        if (isCancelled()) {
                            break;
                        }

                        try {

                            // Progress counts segments started, not bytes. For three segments, i =
                            // 0, 1, 2 give 33, 66 and 100, since for example 2/3 * 100 = 66.66 is
                            // cut to 66.
                            int progress = (int) (((double) (i + 1) / linksArray.size()) * 100d);

                            // Progress is published before the segment is fetched, so 100% shows
                            // while the last segment is still downloading.
                            publishProgress(String.valueOf(progress));

                            // relative segment links are resolved against the playlist's address
                            if (!linksArray.get(i).startsWith("http")) {
                                try {
                                    linksArray.set(i, new URL(new URL(urls[0]), linksArray.get(i)).toString());
                                } catch (MalformedURLException e) {
                                    // On this failure the link is kept as is. new URL below then
                                    // throws MalformedURLException, and the task returns "".
                                    e.printStackTrace();
                                }
                            }

                            URL url = new URL(linksArray.get(i));

                            // Each segment is buffered fully in memory before it is written, so no
                            // segment reaches the file half-written by this loop.
                            InputStream is = new BufferedInputStream(url.openStream());
                            ByteArrayOutputStream os = new ByteArrayOutputStream();

                            // Reads in 1024-byte chunks until the stream ends or the task is
                            // cancelled.
                            byte[] byteChunk = new byte[1024];
                            int n;

                            // Cancellation is also checked per chunk, so a cancel stops
                            // mid-segment. The bytes read so far are dropped, so the file that
                            // stop removed is not written again.
                            while ((n = is.read(byteChunk)) != -1 && !isCancelled()) {
                                os.write(byteChunk, 0, n);
                            }

                            os.close();
                            is.close();

                            byte[] d = os.toByteArray();
                            // A cancel during the read drops the buffered bytes and leaves the
                            // loop before anything is written.
                            if (isCancelled()) {
                                break;
                            }


                            FileOutputStream fos;
                            // Opened in append mode, so segments build up in playlist order in one
                            // file. The path goes through Uri.parse(...).getPath(), and the
                            // cleanup below uses the same form.
                            fos = new FileOutputStream(new File(Uri.parse(filePath).getPath()), true);
                            fos.write(d);
                            fos.close();

                        } catch (IOException e) {
                            // A segment that can't be fetched or written fails the whole download.
                            return "";
                        }

                    }
                    // A segment written after stop removed the file leaves no partial file.
                    if (isCancelled()) {
                        new File(Uri.parse(filePath).getPath()).delete();
                    }
                } catch (Exception e) {
                    e.getStackTrace();
                }
                return "done";
            }
            // Reached only when the playlist listed no segment links.
            return "";
        }

        /**
         * Runs on the UI thread. values[0] is the percent string from doInBackground, for example
         * "66", shown in both the bar and the text.
         */
        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            progressBar.setProgress(Integer.valueOf(values[0]));
            progressText.setText("Downloading ... " + values[0] + "%");
        }

        /**
         * Runs on the UI thread with the result of doInBackground.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // A cancelled task never gets here, since AsyncTask calls onCancelled instead. An
            // empty result therefore means the playlist could not be read or listed no links, or
            // a segment could not be fetched or written.
            if (result.equals("done")) {
                progressLayout.setVisibility(View.GONE);
                finalLayout.setVisibility(View.VISIBLE);
                // Here the plain filePath is passed as the file, not its Uri.parse form.
                FileUtils.handleDownloadedFile(new File(filePath), getActivity());

                // The toasts are guarded by isAdded() because the task can finish after the dialog
                // has been dismissed.
                if (isAdded()) {
                    Toast.makeText(getActivity(), "Downloaded Successful.", Toast.LENGTH_LONG).show();
                }

            } else {
                if (isAdded()) {
                    Toast.makeText(getActivity(), "failed download.", Toast.LENGTH_LONG).show();
                }
            }


        }
    }

    /**
     * Starts a save of one image or video. It hides the keyboard, builds the target path, hands
     * the link and path to DownloadNotifier, hides the row, and may close the dialog. The link,
     * the row's name field and the row's layout come from the clicked button.
     */
    void startDownload(String url, EditText editText, LinearLayout layout) {
        try {
            try {
                // If hiding the keyboard throws, the method returns before anything is downloaded
                // and without a toast.
                View view = getActivity().getCurrentFocus();
                View v = view;
                if (v != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            } catch (Exception e) {
                return;
            }
            String path = "";
            try {
                // A typed name wins over a generated one, and the extension always comes from the
                // link. For example, "clip" plus an extension of ".mp4" gives <dir>/clip.mp4.
                if (!editText.getText().toString().isEmpty()) {
                    path = getDownloadDirectory() + File.separator + editText.getText().toString() + LinkUtils.getFileExtension(url);
                } else {
                    path = getDownloadDirectory() + File.separator + FileUtils.generateFileName() + LinkUtils.getFileExtension(url);
                }

                // Notifications are on unless the user has turned them off, because the default is
                // true.
                boolean notification = preferences.getBoolean(getResources().getString(R.string.pref_notificationdownloader), true);

                // The return value of DownloadNotifier.create is added to MainActivity.pendingIds,
                // a list shared outside this dialog.
                MainActivity.pendingIds.add(DownloadNotifier.create(getActivity(), url, path, notification));
                if (isAdded()) {
                    Toast.makeText(getActivity(), "Download started ...", Toast.LENGTH_LONG).show();
                }
                // Hiding the row stops the same item from being saved twice through its button.
                layout.setVisibility(View.GONE);
                // The dialog closes itself only when there are no playlist rows. For example, with
                // two images and no playlists, the second save brings pendingCount from 1 to 0 and
                // dismisses.
                if (!hasM3u8) {
                    pendingCount -= 1;
                    if (pendingCount == 0) {
                        getDialog().dismiss();
                    }
                }
            } catch (Exception e) {

                path = getDownloadDirectory() + File.separator + FileUtils.generateFileName() + LinkUtils.getFileExtension(url);

                boolean notification = preferences.getBoolean(getResources().getString(R.string.pref_notificationdownloader), true);

                MainActivity.pendingIds.add(DownloadNotifier.create(getActivity(), url, path, notification));
                if (isAdded()) {
                    Toast.makeText(getActivity(), "Download started ...", Toast.LENGTH_LONG).show();
                }
                layout.setVisibility(View.GONE);
                if (!hasM3u8) {
                    pendingCount -= 1;
                    if (pendingCount == 0) {
                        getDialog().dismiss();
                    }
                }
            }

        } catch (Exception e) {
            try {
                if (isAdded()) {
                    Toast.makeText(getActivity(), "Failed. Please try again or try Other link.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e2) {

            }
        }

    }

    /**
     * Returns the save folder. A path stored in preferences wins. Otherwise the default folder on
     * external storage is used and stored, so later calls take the first branch.
     */
    String getDownloadDirectory() {
        String dir;
        // "DEFAULT" marks that no folder has been stored yet. Any other stored string is used as
        // the path.
        if (!preferences.getString(getResources().getString(R.string.pref_dir), "DEFAULT").equals("DEFAULT")) {
            dir = preferences.getString(getResources().getString(R.string.pref_dir), "DEFAULT");
            if (!new File(dir).exists()) {
                // mkdir() creates only the last path element, so the parent folder must already
                // exist. Its result is not checked.
                new File(dir).mkdir();
            }
        } else {
            // The default is the app's folder name from resources, placed directly under external
            // storage.
            dir = Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.foldername);
            if (!new File(dir).exists()) {
                new File(dir).mkdir();
            }
            // apply() stores the path asynchronously. The in-memory preferences reflect it at
            // once, so the next call already sees it.
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(getResources().getString(R.string.pref_dir), dir);
            editor.apply();
        }

        return dir;
    }

    /**
     * Builds the dialog window without a title and keeps it open when the user taps outside it.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        try {
            // requestFeature must be called before any content is set, which is why it sits here
            // rather than in onStart.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            e.getMessage();
        }
        // Touches outside do not close the dialog, so in-progress rows are not lost by a stray
        // tap.
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog() returns null when this fragment is shown embedded rather than as a dialog,
        // so the size is only set when a dialog exists.
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Width fills the screen and height wraps the content, applied after super.onStart()
            // each time this runs.
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            try {
                dialog.getWindow().setLayout(width, height);
            } catch (Exception e) {
                e.getMessage();
            }
        }
    }
}
