package downloader.video.insta.twitter.facebook.socialvideodownloader.downloadutils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

/**
 * Runs an action once the given permissions are held, asking the activity for them first when
 * they are not. The activity's permission result is matched by requestCode and answered with
 * onGranted or onPermissionDenied.
 */
public class PermissionRequest {
    private final String[] permissions;
    private final Runnable action;
    private final int requestCode;

    public PermissionRequest(String[] permissions, Runnable action, int requestCode) {
        this.permissions = permissions;
        this.action = action;
        this.requestCode = requestCode;
    }

    public void request(Context context) {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                ((Activity) context).requestPermissions(permissions, requestCode);
                return;
            }
        }
        action.run();
    }

    public void onGranted(Context context) {
        action.run();
    }

    public void onPermissionDenied(Context context) {
        Toast.makeText(context, "Permission denied: the app cannot save files without access to your storage.", Toast.LENGTH_LONG).show();
    }
}
