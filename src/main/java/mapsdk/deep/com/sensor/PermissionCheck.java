package mapsdk.deep.com.sensor;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Whether the permissions the sensors need are granted, and the request for them.
 */
public class PermissionCheck {
    private final Activity activity;
    private final String[] permissions;
    private final int requestCode;

    public PermissionCheck(Activity activity, String[] permissions, int requestCode) {
        this.activity = activity;
        this.permissions = permissions;
        this.requestCode = requestCode;
    }

    /** True when every permission is granted. */
    public boolean getPermissionStatus() {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** The result comes to the activity's onRequestPermissionsResult under requestCode. */
    public void requestPermissions(Activity activity, int requestCode, String[] permissions) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
