/*
 * Shows the media files in one download directory as a list and lets the user choose which
 * directory that is. The path is kept in shared preferences under the pref_dir key;
 * getDownloadDirectory falls back to a folder on external storage and saves that path on first
 * use. Listing waits for the storage permission: a PermissionRequest holds the action to run, and
 * onRequestPermissionsResult hands the outcome to whichever helper is stored in permissionHelper
 * at that moment. Picker results arrive in onActivityResult, which either saves a new directory or
 * moves the file named by sourceFilePath, and both paths end in reloadFiles to rebuild the list.
 */
package downloader.video.insta.twitter.facebook.socialvideodownloader.helpers;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.macao.directorypicker.directoryPicker;
import com.macao.directorypicker.directoryPickerConfig;

import downloader.video.insta.fb.fastvideodownloader.R;
import downloader.video.insta.twitter.facebook.socialvideodownloader.ads.AdLoader;
import downloader.video.insta.twitter.facebook.socialvideodownloader.downloadutils.FileUtils;
import downloader.video.insta.twitter.facebook.socialvideodownloader.downloadutils.PermissionRequest;
import downloader.video.insta.twitter.facebook.socialvideodownloader.helpers.listeners.RefreshListener;
import downloader.video.insta.twitter.facebook.socialvideodownloader.lists.FileItem;
import downloader.video.insta.twitter.facebook.socialvideodownloader.lists.MyVideosAdapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class recyclerview extends AppCompatActivity implements SearchView.OnQueryTextListener, RefreshListener {

    /**
     * Path of the file to move when a result with moveRequestCode comes back. It is static, so
     * every instance shares it, and it has to be set before that picker is started; left empty,
     * the move is refused with a toast.
     */
    public static String sourceFilePath="";
    /**
     * Request code for a directory pick that moves a file rather than changing the download
     * directory; it differs from directoryPickerRequest so onActivityResult can tell the two
     * results apart.
     */
    public static int moveRequestCode=234;

    private RecyclerView recyclerView;
    Button dirButton;
    SharedPreferences prefs;
    public String folderName="";
    /**
     * Backing list for the adapter; reloadFiles clears and refills this same instance.
     */
    public ArrayList<FileItem> fileList =new ArrayList<>();
    PermissionRequest permissionHelper;
    /**
     * Matched in onRequestPermissionsResult; both helpers in this class use it, so a result always
     * goes to the helper created last.
     */
    final int storagePermissionRequest=123;
    /**
     * Sent to the picker both as its request code and as an extra, and matched again in
     * onActivityResult.
     */
    final int directoryPickerRequest=8729;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN); // hide statusbar of Android
        } catch (Exception e) {
            e.getStackTrace();
        }

        setContentView(R.layout.recyclerview);

        // add back arrow to toolbar
        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.mn_files));
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        AdLoader.showAd(recyclerview.this,(LinearLayout)findViewById(R.id.unitads));


        dirButton=(Button)findViewById(R.id.btndir);
        dirButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {

                Runnable onGrantedCall = new Runnable() {
                    @Override
                    public void run() {
                        openDirectoryPicker();
                    }
                };

                // Replaces the helper made in onCreate, so a later grant or denial is passed to
                // this instance, and a grant opens the picker.
                permissionHelper = new PermissionRequest(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},onGrantedCall,storagePermissionRequest);
                permissionHelper.request(recyclerview.this);

            }

        });

        // getting device perferences
        prefs = this.getSharedPreferences(getResources().getString(R.string.pref_appname), MODE_PRIVATE);

        // Read from the same resource that getDownloadDirectory uses for the default folder.
        folderName= this.getResources().getString(R.string.foldername);


        recyclerView = (RecyclerView)findViewById(R.id.my_recycler_view);
        // Lets the RecyclerView skip re-measuring itself when the adapter's contents change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Runs once storage access is granted: it shows the current directory on the button and
        // fills the list. The first call to getDownloadDirectory may create the folder and store
        // its path.
        Runnable onGrantedCall = new Runnable() {
            @Override
            public void run() {
                dirButton.setText(getDownloadDirectory());
                reloadFiles();
            }
        };

        // Assigned before request so the helper is in place when the permission result arrives.
        permissionHelper = new PermissionRequest(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},onGrantedCall,storagePermissionRequest);
        permissionHelper.request(this);

    }

    /**
     * Appends to fl every plain file in the download directory that FileUtils recognises as video,
     * image, audio or GIF, sorts fl and sets a new adapter on rv. It only appends and never clears
     * fl. If listFiles returns null, for example when the path is not a readable directory,
     * nothing is added and no adapter is set.
     */
    void loadFiles(ArrayList<FileItem> fl, RecyclerView rv) {

        File directory = new File(getDownloadDirectory());
        File[] files = directory.listFiles();

        if (files!=null) {

                for (File file : files) {
                    if(!file.isDirectory() && (FileUtils.isVideoFile(file.getAbsolutePath()) || FileUtils.isImageFile(file.getAbsolutePath())
                            ||FileUtils.isAudioFile(file.getAbsolutePath()) || FileUtils.isGifFile(file.getAbsolutePath())) )
                    {
                        fl.add(new FileItem(file.getAbsolutePath(), file.getName(), file.lastModified()));
                    }
                }

                // Descending order of getSize(): comparing rhs to lhs puts larger values first, so
                // values 5 and 9 come out as 9 then 5.
                Collections.sort(fl, new Comparator<FileItem>() {
                    @Override
                    public int compare(FileItem lhs, FileItem rhs) {
                        return rhs.getSize().compareTo(lhs.getSize());
                    }
                });

            final MyVideosAdapter adapter = new MyVideosAdapter(this, fl);
            rv.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }

    }


    /**
     * The clear is needed because loadFiles only appends; without it, each reload would list every
     * file again.
     */
    public void reloadFiles()
        {
            fileList.clear();
           loadFiles(fileList,recyclerView);
        }


    /**
     * Starts the picker with directoryPickerRequest, and onActivityResult stores the chosen path.
     * The empty new-directory name and the read flag are passed as extras keyed by the config
     * constants.
     */
    void openDirectoryPicker() {

        Intent dirPickerIntent = new Intent(this, directoryPicker.class);
        dirPickerIntent.putExtra(String.valueOf(directoryPickerConfig.CREATE_NEW_DIRECTORY_WITH_THIS_NAME), "");
        dirPickerIntent.putExtra(String.valueOf(directoryPickerConfig.ALLOW_READ_EXTERNAL_STORAGE), true);
        dirPickerIntent.putExtra(String.valueOf(directoryPickerConfig.ACTIVITY_CODE_REQUEST),directoryPickerRequest);
        startActivityForResult(dirPickerIntent,directoryPickerRequest);

    }

        /**
         * Returns the stored directory and creates it if it is absent. When nothing is stored (the
         * "DEFAULT" sentinel), it builds external storage root + separator + foldername, creates
         * that folder and saves the path, so later calls take the first branch. The result of
         * mkdir is not checked, and the path is returned either way.
         */
        String getDownloadDirectory() {
        String dirPath;

        if (!prefs.getString(getResources().getString(R.string.pref_dir),"DEFAULT").equals("DEFAULT"))
        {
            dirPath=prefs.getString(getResources().getString(R.string.pref_dir),"DEFAULT");
            if (!new File(dirPath).exists()) {
                new File(dirPath).mkdir();
            }
        }
        else
        {
            dirPath=Environment.getExternalStorageDirectory()+File.separator+getResources().getString(R.string.foldername);

            if (!new File(dirPath).exists()) {
                new File(dirPath).mkdir();
            }

            SharedPreferences.Editor edit = prefs.edit();
            edit.putString(getResources().getString(R.string.pref_dir), dirPath);
            edit.apply();
        }

        return dirPath;

        }

    @Override
    public void onRefresh()
    {
        reloadFiles();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);


        // A move result puts the file at sourceFilePath into the directory returned by the picker.
        // A missing source path and a cancelled pick (null data) show the same error toast.
        if (requestCode==moveRequestCode)
        {

            if(sourceFilePath.isEmpty()||data==null)
            {
                Toast.makeText(getApplicationContext(),"Sorry we can't move file. try Other file!", Toast.LENGTH_LONG).show();
            }
            else
            {
                File file = new File(sourceFilePath);

                File newDir = new File(data.getStringExtra(String.valueOf(directoryPickerConfig.GET_DIRECTORY_FROM_RESULTS)));
                try
                {
                    // newDir is the destination directory, not a target file. If moveFile throws
                    // IOException, the reload and media-store updates are skipped and only the
                    // error toast shows; otherwise the old path is removed from the media store
                    // and newDir is added.
                    FileUtils.moveFile(file, newDir, true);
                    reloadFiles();
                    Toast.makeText(this,"Moved Successful.",Toast.LENGTH_SHORT).show();
                    FileUtils.removeFromMediaStore(file,recyclerview.this);
                    FileUtils.addToMediaStore(newDir,recyclerview.this);
                }
                catch (IOException e)
                {
                    Toast.makeText(getApplicationContext(),"Sorry we can't move file. try Other file!", Toast.LENGTH_LONG).show();
                }
            }


        }
        else if(requestCode ==directoryPickerRequest) {
            // Saves the picked path as the new download directory, shows it on the button and
            // reloads the list from it; a null result leaves the stored directory and the list
            // unchanged.
            if (data != null) {
                SharedPreferences.Editor edit = this.getSharedPreferences(getResources().getString(R.string.pref_appname), MODE_PRIVATE).edit();
                edit.putString(getResources().getString(R.string.pref_dir), data.getStringExtra(String.valueOf(directoryPickerConfig.GET_DIRECTORY_FROM_RESULTS)));
                edit.apply();
                dirButton.setText(data.getStringExtra(String.valueOf(directoryPickerConfig.GET_DIRECTORY_FROM_RESULTS)));
                reloadFiles();
            }

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_recycler, menu);

            final SearchView searchitem = (SearchView) menu.findItem(com.macao.directorypicker.R.id.action_search).getActionView();

        return true;
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean status;

        // The toolbar's home arrow closes this screen; other items go to the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                status = true;
                break;
            default:
                status = super.onOptionsItemSelected(item);
        }

    return status;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false lets the SearchView carry out its default submit action.
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(permsRequestCode, permissions, grantResults);

        switch (permsRequestCode) {
            // A grant runs the action of the helper made last, listing the files or opening the
            // picker. The 500 ms delay applies to both outcomes.
            case storagePermissionRequest:
                // Only the first entry is checked, which matches the single permission requested;
                // an empty array, as from an interrupted request, counts as a denial.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED) ){

                    // run the pending action once the permission is granted
                    final Handler handler = new Handler();
                    // The Handler is created on the thread running this callback, so the delayed
                    // action runs on that thread 500 ms later.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            permissionHelper.onGranted(recyclerview.this);
                        }
                    }, 500);
                }
                else {
                    // let the permission helper handle the denied permission
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            permissionHelper.onPermissionDenied(recyclerview.this);
                        }
                    }, 500);
                }
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }
}
