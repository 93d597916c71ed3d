package sdk.internal.common.permission;

import android.Manifest;

/**
 * The permissions the map sensors need: a bluetooth scan finds beacons only with the location
 * permission.
 */
public class PermissionConstants {
    public static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
    };
}
