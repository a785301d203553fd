/*
 * Builds the settings screen from a preference XML and links each entry to an action: two
 * notification switches, a download-folder entry, and store, share and contact links. Storage
 * access is requested when the screen opens and again before the folder picker launches. Each
 * request replaces the one PermissionRequest field, so the permission callback passes a grant to
 * whichever request was built last. The chosen folder comes back through onActivityResult, where
 * it is saved under the directory key and shown as the folder entry's summary.
 */
package downloader.video.insta.twitter.facebook.socialvideodownloader;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.preference.Preference;
import android.support.v7.preference.SwitchPreferenceCompat;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;
import android.widget.Toast;

import com.macao.directorypicker.directoryPicker;
import com.macao.directorypicker.directoryPickerConfig;

import downloader.video.insta.fb.fastvideodownloader.R;
import downloader.video.insta.twitter.facebook.socialvideodownloader.downloadutils.PermissionRequest;

import java.io.File;

public class SettingsFragment extends PreferenceFragmentCompat {
    Preference rateUsPreference, shareAppPreference, moreAppsPreference, pathPreference, contactPreference;
    /**
     * The app's named SharedPreferences file, read for the switch states and the stored folder.
     * The listeners below write to this same file.
     */
    SharedPreferences prefs;
    String folderName;
    /**
     * Used both to launch the folder picker and to recognise its result in onActivityResult.
     */
    int directoryRequestCode = 198;
    /**
     * Reassigned on every storage request, so it refers to the request whose action should follow
     * the next grant.
     */
    PermissionRequest permissionRequest;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's result is handled. The folder comes back as a string extra under the
        // picker's result key, and is both stored and shown. If data is null, nothing is saved and
        // the summary keeps its old text.
        if(requestCode== directoryRequestCode){
            if(data!=null){
                // Written to the file that getDownloadDirectory reads, so later calls return this
                // folder instead of building the default.
                SharedPreferences.Editor editor = getActivity().getSharedPreferences(getResources().getString(R.string.pref_appname),
                        Context.MODE_PRIVATE).edit();
                editor.putString(getResources().getString(R.string.pref_dir), data.getStringExtra(String.valueOf(
                        directoryPickerConfig.GET_DIRECTORY_FROM_RESULTS)));
                editor.apply();
                pathPreference.setSummary(data.getStringExtra(String.valueOf(directoryPickerConfig.GET_DIRECTORY_FROM_RESULTS)));
            }
        }
    }

    /**
     * Passed into every PermissionRequest built here and matched again in
     * onRequestPermissionsResult.
     */
    final int storageRequestCode = 1920;
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            case storageRequestCode:{
                // Only the first result is checked, which covers the one write-storage permission
                // each request asks for. An empty result array counts as a denial.
                if((grantResults.length > 0)&&(grantResults[0]==PackageManager.PERMISSION_GRANTED))
                {
                    // After 500 ms, the grant goes to the request built last, together with its
                    // action. That action is either the summary refresh from onCreatePreferences
                    // or the folder picker from a click on the path entry.
                    new android.os.Handler().postDelayed(
                            new Runnable() {
                                public void run() {
                                    permissionRequest.onGranted(getActivity());
                                }
                            },
                            500);
                }
                else{
                    // On denial, only a long toast appears after the same delay, and onGranted is
                    // not called.
                    new android.os.Handler().postDelayed(
                            new Runnable() {
                                public void run() {
                                    Toast.makeText(getActivity(),"The app was not allowed to write to your" +
                                            " storage. Hence, it cannot function properly. Please consider granting it this " +
                                            "permission",Toast.LENGTH_LONG).show();
                                }
                            },
                            500);

                }
                break;
            }
        }
    }
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.preference);
        rateUsPreference = (Preference) findPreference("rateus");
        shareAppPreference = (Preference) findPreference("sharethisapp");
        moreAppsPreference = (Preference) findPreference("moreapp");
        pathPreference = (Preference) findPreference("path");
        contactPreference = (Preference) findPreference("contactme");

        prefs = getActivity().getSharedPreferences(getResources().getString(R.string.pref_appname),
                Context.MODE_PRIVATE);
        folderName = getResources().getString(R.string.foldername);

        // The summary comes from getDownloadDirectory, which can create a folder, so this runs as
        // the permission request's action instead of directly.
        Runnable runnableCode = new Runnable() {
            @Override
            public void run() {
                pathPreference.setSummary(getDownloadDirectory());
            }
        };
        permissionRequest = new PermissionRequest(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                runnableCode,storageRequestCode);
        permissionRequest.request(getActivity());


        SwitchPreferenceCompat notification = (SwitchPreferenceCompat) findPreference(getResources().getString(R.string.pref_notification));
        // A switch with no saved value starts on, because the default is true.
        notification.setChecked(prefs.getBoolean(getString(R.string.pref_notification), true));
        // Copies the new state into the named file under the same key. Returning true accepts the
        // change, so the switch shows it.
        notification.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                Boolean isChange = (Boolean)newValue;
                SharedPreferences.Editor editor = getActivity().getSharedPreferences(getResources().getString(R.string.pref_appname),
                        Context.MODE_PRIVATE).edit();
                editor.putBoolean(getResources().getString(R.string.pref_notification), isChange);
                editor.apply();

                return true;
            }
        });

        SwitchPreferenceCompat notificationdownloader = (SwitchPreferenceCompat) findPreference(getResources().getString(R.string.pref_notificationdownloader));
        notificationdownloader.setChecked(prefs.getBoolean(getString(R.string.pref_notificationdownloader), true));
        notificationdownloader.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                Boolean isChange = (Boolean)newValue;
                SharedPreferences.Editor editor = getActivity().getSharedPreferences(getResources().getString(R.string.pref_appname),
                        Context.MODE_PRIVATE).edit();
                editor.putBoolean(getResources().getString(R.string.pref_notificationdownloader), isChange);
                editor.apply();

                return true;
            }
        });



        // Each click builds a new request whose action opens the picker. It replaces the field, so
        // a later grant opens the picker instead of refreshing the summary.
        pathPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Runnable runnableCode = new Runnable() {
                    @Override
                    public void run() {
                        openDirectoryPicker();
                    }
                };
                permissionRequest = new PermissionRequest(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        runnableCode,storageRequestCode);
                permissionRequest.request(getActivity());

                return true;
            }
        });

        rateUsPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                try {
                    // The market: link opens the store app. If no app handles it,
                    // ActivityNotFoundException is thrown and the same listing opens as a web
                    // page.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getActivity().getPackageName())));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName())));
                }
                return true;
            }
        });
        shareAppPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                shareApp();
                return true;
            }
        });
        moreAppsPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                try {
                    // Searches for the publisher named by the developer string, with the same web
                    // fallback.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" +
                            getResources().getString(R.string.developer))));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=pub:" +
                            getResources().getString(R.string.developer))));
                }
                return true;
            }
        });
        contactPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                buildContactHtml();

                return true;
            }
        });

    }
    private void buildContactHtml(){
        String emailAddress = getActivity().getResources().getString(R.string.email);
        // Builds an HTML mailto link whose subject is the app_name string from the
        // directory-picker library's resources and whose visible text is the address.
        String msg = "<a href=\"mailto:"+emailAddress+"?subject="
                +getActivity().getResources().getString(com.macao.directorypicker.R.string.app_name)+"\">"+emailAddress+"</a>";
        // The message view exists only after show() builds the dialog, so LinkMovementMethod is
        // set afterwards to make the link tappable.
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).setMessage(Html.fromHtml(msg, Html.FROM_HTML_MODE_LEGACY)).show();
        ((TextView) dialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
    }
    void openDirectoryPicker(){
        // The extras are keyed by the picker's config constants turned into strings. The request
        // code is also sent as an extra.
        Intent intent = new Intent(getActivity(), directoryPicker.class);
        intent.putExtra(String.valueOf(directoryPickerConfig.ALLOW_READ_EXTERNAL_STORAGE), true);
        intent.putExtra(String.valueOf(directoryPickerConfig.ACTIVITY_CODE_REQUEST), directoryRequestCode);
        startActivityForResult(intent,directoryRequestCode);
    }

    /**
     * Returns the stored folder, or builds, saves and returns a default one. "DEFAULT" is only the
     * fallback for a missing key. Example: with nothing saved, the path is the external storage
     * root, then a separator, then the foldername string.
     */
    String getDownloadDirectory(){
        String path="";
        if(!prefs.getString(getResources().getString(R.string.pref_dir), "DEFAULT").equals("DEFAULT")){
            path  = prefs.getString(getResources().getString(R.string.pref_dir), "DEFAULT");
            // mkdir creates only the last path part. The path is returned whether or not the
            // folder now exists.
            if(!new File(path).exists()){
                new File(path).mkdir();
            }
        }
        else{

            path = Environment.getExternalStorageDirectory()+File.separator+getResources().getString(R.string.foldername);
            if(!new File(path).exists()){
                new File(path).mkdir();
            }
            // Once saved, the default sends later calls through the stored branch.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(getResources().getString(R.string.pref_dir), path);
            editor.apply();
        }
        return path;
    }
    private String getPlayStoreUrl() {
        return "https://play.google.com/store/apps/details?id="+getActivity().getPackageName();
    }



    public void shareApp() {

        Intent sharingIntent = new Intent();
        // share_text is a format string filled with the app name and the store URL, in that order.
        String message = String.format(getString(R.string.share_text), getString(com.macao.directorypicker.R.string.app_name), getPlayStoreUrl());
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(com.macao.directorypicker.R.string.app_name));
        sharingIntent.putExtra(Intent.EXTRA_TEXT, message);
        sharingIntent.setType("text/plain");
        // The chooser, titled by invite_via, lists apps that accept plain-text ACTION_SEND.
        startActivity(Intent.createChooser(sharingIntent, getString(R.string.invite_via)));
    }

}
