/*
 * Stand-in for Apache Cordova's CordovaPlugin (part of the small replacement of the forked Cordova
 * 4.1.1 behind com.cyroza.mcp.wap). Besides the stock members it has the fork's permission calls,
 * which go through the app's own permission screen (com.cyroza.ecmall.gpermission).
 */
package org.apache.cordova;

import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.cyroza.ecmall.gpermission.GomePermissionListener;
import com.cyroza.ecmall.gpermission.GomePermissionManager;
import com.cyroza.ecmall.gpermission.GomePermissionSettingListener;
import com.cyroza.ecmall.gpermission.PermissionItem;

import org.json.JSONArray;
import org.json.JSONException;

public class CordovaPlugin {
    public CordovaWebView webView;
    public CordovaInterface cordova;
    String serviceName;

    /**
     * Sets the fields before initialize runs, so initialize may use them.
     */
    final void privateInitialize(String serviceName, CordovaInterface cordova, CordovaWebView webView) {
        this.serviceName = serviceName;
        this.cordova = cordova;
        this.webView = webView;
        initialize(cordova, webView);
    }

    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
    }

    /**
     * @return false when the action is unknown to this plugin
     */
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        return execute(action, new CordovaArgs(args), callbackContext);
    }

    public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) throws JSONException {
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    public void onDestroy() {
    }

    public void checkPermissions(GomePermissionListener listener, String... permissions) {
        permissionManager(listener, permissions).builder().applyPermission(cordova.getActivity());
    }

    public void checkPermissions(GomePermissionListener listener, GomePermissionSettingListener settingListener,
                                 boolean isShowDialog, boolean isShowRationale, boolean isCancel, String... permissions) {
        permissionManager(listener, permissions)
                .setGomePermissionSettingListener(settingListener)
                .setDialogisShow(isShowDialog)
                .setDialogisShowRationale(isShowRationale)
                .setDialogCancel(isCancel)
                .builder().applyPermission(cordova.getActivity());
    }

    private static GomePermissionManager.Builder permissionManager(GomePermissionListener listener, String... permissions) {
        PermissionItem[] items = new PermissionItem[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            items[i] = new PermissionItem(permissions[i]);
        }
        return new GomePermissionManager.Builder(items).setGomePermissionListener(listener);
    }

    /**
     * @return true when every one of the permissions is granted
     */
    public boolean checkSelfPermission(String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(cordova.getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
