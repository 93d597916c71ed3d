package com.cyroza.ecmall.frame.apppermissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

/**
 * Singleton holding no state of its own; each check reads the current grant status from the
 * system.
 */
public class RxPermissionManager {

    public static final int RXREQUESTCODE = 254;
    private static final String TAG = "RxPermissionManager";
    private static RxPermissionManager rxPermissionManager;

    /**
     * Lazy creation is unsynchronized, so two threads racing here can each build an instance;
     * harmless because the class has no fields to diverge.
     */
    public static RxPermissionManager getInstance() {
        if (rxPermissionManager == null) {
            rxPermissionManager = new RxPermissionManager();
        }
        return rxPermissionManager;
    }


    /**
     * Throws IllegalArgumentException unless context is an Activity. The callback fires with true
     * only when every permission is already granted; otherwise the first pending permission is
     * handled by checkPermission and the callback does not fire. With an empty permissions array
     * it never fires.
     */
    public void requestPermission(Context context, boolean showTip, PermissionInterface permissionInterface, String... permissions) {
        Activity activity;
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else {
            throw new IllegalArgumentException("参数需传递Activity");
        }
        for (String permission : permissions) {
            // The first pending permission triggers a request for the whole array; the loop then
            // stops so only one request is issued with this request code.
            boolean didRequest = checkPermission(activity, permission, permissions);
            if (didRequest || !isGranted(activity, permission)) {
                return;
            }

        }
        if (permissions.length > 0 && permissionInterface != null) {
            permissionInterface.call(true);
        }
    }

    private boolean isGranted(Activity activity, String permission) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            return ContextCompat.checkSelfPermission(activity.getApplicationContext(), permission) == PackageManager.PERMISSION_GRANTED;
        }
        return PermissionChecker.checkSelfPermission(activity.getApplicationContext(), permission) == PermissionChecker.PERMISSION_GRANTED;
    }

    /**
     * Returns true when the user was told to act (rationale toast, followed by a fresh system
     * request, or settings screen), false when
     * already granted or a system request was just sent. The request covers all of permissions,
     * not just permission.
     */
    public boolean checkPermission(Activity activity, String permission, String[] permissions) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(activity.getApplicationContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    Toast.makeText(activity, "拒绝后将无法使用", Toast.LENGTH_SHORT).show();
                    ActivityCompat.requestPermissions(activity, permissions, RXREQUESTCODE);
                    return true;
                } else {
                    //向系统申请权限
                    ActivityCompat.requestPermissions(activity, permissions, RXREQUESTCODE);
                    // Logged right after the request is sent, before any result arrives; the
                    // outcome comes later through onRequestPermissionsResult with RXREQUESTCODE.
                    Log.d(TAG, "ContextCompat 获取到了权限");
                }
                return false;
            } else {
                // Reached only when the first check returned PERMISSION_GRANTED, so this branch
                // re-reads a value already known to be granted.
                if (ContextCompat.checkSelfPermission(activity.getApplicationContext(), permission) == PackageManager.PERMISSION_DENIED) {
                    Toast.makeText(activity, "请开启相关权限", Toast.LENGTH_SHORT).show();
                    activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
                    return true;
                }
                return false;
            }
        } else {
            // PermissionChecker also reports app-op denial, which checkSelfPermission alone does
            // not.
            if (PermissionChecker.checkSelfPermission(activity.getApplicationContext(),
                    permission) != PermissionChecker.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                        permission)) {
                    Toast.makeText(activity, "拒绝后将无法使用", Toast.LENGTH_SHORT).show();
                    ActivityCompat.requestPermissions(activity, permissions, RXREQUESTCODE);
                    return true;
                } else {
                    //向系统申请权限
                    ActivityCompat.requestPermissions(activity, permissions, RXREQUESTCODE);
                    Log.d(TAG, "PermissionChecker 获取到了权限");
                }
                return false;
            } else {
                if (PermissionChecker.checkSelfPermission(activity.getApplicationContext(), permission) == PermissionChecker.PERMISSION_DENIED) {
                    Toast.makeText(activity, "请开启相关权限", Toast.LENGTH_SHORT).show();
                    activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
                    return true;
                }
                return false;
            }
        }
    }

    public interface PermissionInterface {
        void call(boolean flag);
    }
}
