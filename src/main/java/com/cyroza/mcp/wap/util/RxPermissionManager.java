/*
 * Checks whether a set of permissions is granted and, when any is missing and the caller is an
 * Activity, shows a blocking dialog that leads the user to grant them. On devices and targets at
 * API 23 or later, the button starts the runtime request with RXREQUESTCODE. Otherwise it opens
 * the system Settings screen. A single shared instance keeps the dialog-shown flag and a weak
 * reference to its activity, so only one prompt is live at a time.
 */
package com.cyroza.mcp.wap.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.lang.ref.WeakReference;

public class RxPermissionManager {

    /**
     * Created on the first getInstance call and then reused, so the dialog state below is shared
     * by all callers.
     */
    private static RxPermissionManager rxPermissionManager;
    private static final String TAG = "RxPermissionManager";
    /**
     * Request code 254; match it in onRequestPermissionsResult to pick out results of this
     * request.
     */
    public static final int RXREQUESTCODE = 0x00fe;
    private boolean isDialogShow = false;
    /**
     * Held weakly so a pending dialog does not keep a finished activity in memory.
     */
    private WeakReference<Activity> dialogActivity;

    public static RxPermissionManager getInstance() {
        if (rxPermissionManager == null) {
            rxPermissionManager = new RxPermissionManager();
        }
        return rxPermissionManager;
    }

    /**
     * Returns true only if every permission is already granted, and an empty list counts as
     * granted. On false, any grant arrives later through the activity's permission callback, not
     * through this return value.
     */
    public boolean requestPermission(Context context, String... permissions) {
        if (mSdk23(context)) {
            boolean granted = true;
            for (String per : permissions) {
                if (ContextCompat.checkSelfPermission(context, per) != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
            if (granted) {//已经授权
                return true;
            } else {//准备弹出获取权限弹窗
                if (context instanceof Activity) {
                    showNormalDialog((Activity) context, permissions);
                }
            }
            return false;
        } else {
            // Below the runtime-permission model, PermissionChecker is used instead, which also
            // reflects app-op restrictions.
            return checkForLowPermission(context, permissions);
        }
    }

    private boolean checkForLowPermission(Context context, String... permissions) {
        boolean granted = true;
        for (String per : permissions) {
            if (PermissionChecker.checkSelfPermission(context, per) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        if (granted) {
            return true;
        } else {
            if (context instanceof Activity) {
                showNormalDialog((Activity) context, permissions);
            }
        }
        return false;
    }

    public void showNormalDialog(final Activity activity, final String... permissions) {
        // Prevents stacked dialogs; the flag is cleared by the positive button, and the
        // dialog cannot be cancelled, so that button is the only way out unless its activity is gone.
        if (isDialogShow) {
            // A flag left over from a finished or destroyed activity is ignored, so a new dialog
            // can appear on the current one.
            Activity shown = dialogActivity == null ? null : dialogActivity.get();
            if (shown != null && !shown.isFinishing() && !shown.isDestroyed()) {
                return;
            }
        }
        isDialogShow = true;
        dialogActivity = new WeakReference<>(activity);
        final android.app.AlertDialog.Builder normalDialog =
                new android.app.AlertDialog.Builder(activity);
        normalDialog.setTitle("提示");
        normalDialog.setMessage("未保证您正常，安全使用示例商城，需要获取您的权限,请允许");
        normalDialog.setPositiveButton("去允许",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isDialogShow = false;
                        // With runtime permissions the system prompt is requested; otherwise only
                        // the general Settings screen can be offered.
                        if (mSdk23(activity)) {
                            ActivityCompat.requestPermissions(activity, permissions, RXREQUESTCODE);
                        } else {
                            activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
                        }
                        // Reports the button click to the analytics SDK.
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                });
        normalDialog.setCancelable(false);
        normalDialog.show();
    }

    /**
     * 判断是否是兼容sdk
     *
     * @return true >= 23， false < 23
     */
    private boolean mSdk23(Context context) {
        // If the package lookup fails, the target stays 0 and the check returns false.
        int targetSdkVersion = 0;
        try {
            final PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            targetSdkVersion = info.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                targetSdkVersion >= Build.VERSION_CODES.M;
    }

    /**
     * Callback carrying whether the requested permissions were obtained.
     */
    public interface PermissionInterface {
        void call(boolean success);
    }
}
