package com.cyroza.ecmall.gpermission;

/**
 * Called when the user leaves the permission request for the system settings page.
 */
public interface GomePermissionSettingListener {
    void onGomePermissionSetting();
}
