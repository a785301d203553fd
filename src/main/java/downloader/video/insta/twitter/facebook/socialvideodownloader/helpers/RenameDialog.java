/*
 * Builds a rename prompt from the path kept in the fragment arguments, with the box pre-filled
 * with the name minus its last extension. OK either toasts on failure or calls the host activity's
 * onRefresh, so the host must implement RefreshListener.
 */
package downloader.video.insta.twitter.facebook.socialvideodownloader.helpers;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.Toast;

import downloader.video.insta.twitter.facebook.socialvideodownloader.helpers.listeners.RefreshListener;

import java.io.File;

/**
 * Asks for a new name for the file at "path"; OK renames it in its folder, keeping its extension,
 * and has the activity list its files again. A name that another file in the folder has is refused.
 */
public class RenameDialog extends DialogFragment {

    public static RenameDialog newInstance(String path) {
        RenameDialog dialog = new RenameDialog();
        // The path lives in the arguments rather than a field, so the framework restores it when
        // it re-creates the fragment.
        Bundle args = new Bundle();
        args.putString("path", path);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final File file = new File(getArguments().getString("path"));
        final String name = file.getName();
        // Only the last dot counts: "clip.final.mp4" gives ".mp4" and the box shows "clip.final".
        // A name with no dot gives "", so the whole name is editable; ".nomedia" gives ".nomedia"
        // and an empty box.
        final String extension = name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.')) : "";
        final EditText nameEdit = new EditText(getActivity());
        nameEdit.setText(name.substring(0, name.length() - extension.length()));
        return new AlertDialog.Builder(getActivity())
                .setTitle("Rename")
                .setView(nameEdit)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String newName = nameEdit.getText().toString().trim();
                        // The extension is appended again, so typing "a.mp4" for a video yields
                        // "a.mp4.mp4", in the same folder as before.
                        File target = new File(file.getParentFile(), newName + extension);
                        // Checks run left to right, so an empty name is refused before the disk is
                        // touched. Leaving the name unchanged makes target the file itself, which
                        // exists, and so it is refused with the toast.
                        if (newName.isEmpty() || target.exists() || !file.renameTo(target)) {
                            Toast.makeText(getActivity(), "Sorry, the file can't be renamed.", Toast.LENGTH_LONG).show();
                            return;
                        }
                        ((RefreshListener) getActivity()).onRefresh();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
