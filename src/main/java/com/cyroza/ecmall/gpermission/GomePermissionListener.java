package com.cyroza.ecmall.gpermission;

/**
 * Result of a permission request: one entry of grantResults per permission, in the order asked
 * (PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED).
 */
public interface GomePermissionListener {
    void onGomePermission(String[] permissions, int[] grantResults);
}
