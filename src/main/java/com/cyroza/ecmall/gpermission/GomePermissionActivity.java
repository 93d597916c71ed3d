/*
 * Static listeners set before launch are registered in GomePermissionListenerManager under the
 * caller key from the intent, together with a soft reference to this activity, and are removed in
 * onDestroy once the activity is finishing. onCreate finds the missing permissions and either
 * shows an explanation dialog or asks the system directly. onRequestPermissionsResult then either
 * offers the settings dialog or reports the result. Each report is rebuilt from the live grant
 * state, not from the system callback's arrays.
 */
package com.cyroza.ecmall.gpermission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.cyroza.ecmall.gpermission.util.GomePermissionUtil;

import java.lang.ref.SoftReference;
import java.util.List;

/**
 * The permission request screen started by GomePermissionManager: explains the permissions in
 * GomePermissionDialog, asks the system for those not granted yet, and reports the result for every
 * requested permission to the caller's GomePermissionListener. A permission denied for good leads
 * to a second dialog that sends the user to the app's system settings (GomePermissionSettingListener).
 */
public class GomePermissionActivity extends Activity {

    /**
     * These fields are never cleared here, so a later launch registers the same listeners again
     * unless they are set anew first.
     */
    private static GomePermissionListener sGomePermissionListener;
    private static GomePermissionSettingListener sGomePermissionSettingListener;

    /**
     * finishWithResult indexes this array, so a request is expected to carry this extra.
     */
    private String[] mPermissions;
    private boolean mDialogCancel;
    private boolean mShowRationaleDialog;
    /**
     * Every lookup and removal in GomePermissionListenerManager uses this key, so listeners of
     * different requests stay apart only if their keys differ.
     */
    private String mKey;
    /**
     * Each showDialog call replaces this dialog, and onDestroy dismisses it if it is still
     * showing.
     */
    private GomePermissionDialog mDialog;

    public static void setGomePermissionListener(GomePermissionListener gomePermissionListener) {
        sGomePermissionListener = gomePermissionListener;
    }

    public static void setGomePermissionSettingListener(GomePermissionSettingListener gomePermissionSettingListener) {
        sGomePermissionSettingListener = gomePermissionSettingListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mPermissions = intent.getStringArrayExtra("intent_key_multiple_permissions");
        // When an extra is absent the default is true, so the cancel choice, the settings dialog
        // and the explanation are all on.
        mDialogCancel = intent.getBooleanExtra("intent_key_dialog_cancel", true);
        mShowRationaleDialog = intent.getBooleanExtra("intent_key_show_rationale_dialog", true);
        boolean showDialog = intent.getBooleanExtra("intent_key_show_dialog", true);
        mKey = intent.getStringExtra("intent_key_activity_classname");

        GomePermissionListenerManager manager = GomePermissionListenerManager.getInstance();
        // A null listener is not registered, so later lookups can return null; goToSetting and
        // finishWithResult both handle that.
        if (sGomePermissionListener != null) {
            manager.registerGomePermissionListener(mKey, sGomePermissionListener);
        }
        if (sGomePermissionSettingListener != null) {
            manager.registerGomePermissionSettingListener(mKey, sGomePermissionSettingListener);
        }
        // The soft reference lets the manager reach this activity without holding it strongly.
        manager.registerPermissionActivityListener(mKey, new SoftReference<Activity>(this));

        // Only permissions not yet granted go into the message and into the system request.
        final List<String> needPermissions = GomePermission.requestPermission(this, mPermissions);
        String msg = GomePermissionUtil.getPermissionDeniedMsg(this, needPermissions.toArray(new String[0]));
        // The explanation is skipped when it is switched off or when the message for the missing
        // permissions is empty.
        if (showDialog && !TextUtils.isEmpty(msg)) {
            showDialog(msg, false);
        } else {
            requestPermissions(needPermissions);
        }
    }

    private void requestPermissions(List<String> needPermissions) {
        // The shared request code lets onRequestPermissionsResult ignore results that belong to
        // other requests.
        ActivityCompat.requestPermissions(this, needPermissions.toArray(new String[0]), GomePermissionManager.RXREQUESTCODE);
    }

    /**
     * @param toSetting false: the explanation before the system request; true: the way to the
     *                  settings page after a permission was denied for good
     */
    private void showDialog(String msg, final boolean toSetting) {
        mDialog = new GomePermissionDialog(this);
        if (toSetting) {
            mDialog.setGomePermissionMessageRationale(msg);
            mDialog.setGomePermissionOkButMessage(getString(R.string.gpermission_dialog_setting));
        } else {
            mDialog.setGomePermissionMessage(msg);
        }
        mDialog.setGomePermissionHasCancel(mDialogCancel);
        mDialog.setOnClickListener(new GomePermissionDialog.GomePermissionDialogListener() {
            @Override
            public void onClick(boolean isSure) {
                mDialog.dismiss();
                // Confirming the settings dialog opens the settings. Confirming the explanation
                // asks the system for the permissions still missing, recomputed when the user
                // clicks. Cancelling reports the current state.
                if (isSure && toSetting) {
                    goToSetting();
                } else if (isSure) {
                    requestPermissions(GomePermission.requestPermission(GomePermissionActivity.this, mPermissions));
                } else {
                    finishWithResult();
                }
            }
        });
        mDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != GomePermissionManager.RXREQUESTCODE) {
            return;
        }
        // The callback's arrays are not used; the denied list comes from the live state of every
        // requested permission.
        List<String> deniedPermissions = GomePermission.requestPermission(this, mPermissions);
        // The result is reported at once when mShowRationaleDialog is false or when every denied
        // permission can still be asked again, including when none is denied.
        if (mShowRationaleDialog && isDeniedForGood(deniedPermissions)) {
            showDialog(GomePermissionUtil.getDeniedPermissionNames(this, true, deniedPermissions), true);
        } else {
            finishWithResult();
        }
    }

    /**
     * A denied permission for which the system shows no rationale any more can only be granted in
     * the settings.
     */
    private boolean isDeniedForGood(List<String> deniedPermissions) {
        // Example: CAMERA denied with rationale true and LOCATION denied with rationale false
        // gives true at LOCATION; an empty list gives false.
        for (String permission : deniedPermissions) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                return true;
            }
        }
        return false;
    }

    private void goToSetting() {
        // Opens this app's details page in the system settings; NEW_TASK puts it in a task of its
        // own.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        GomePermissionSettingListener settingListener = GomePermissionListenerManager.getInstance().findGomePermissionSettingListeners(mKey);
        // With a setting listener, only that listener is told and no permission result is
        // reported. Without one, the current state is reported before closing.
        if (settingListener != null) {
            settingListener.onGomePermissionSetting();
            finish();
        } else {
            finishWithResult();
        }
    }

    /**
     * Reports the current state of every requested permission, then closes the screen.
     */
    private void finishWithResult() {
        List<String> deniedPermissions = GomePermission.requestPermission(this, mPermissions);
        // There is one entry per requested permission, in the same order. Example: for [A, B] with
        // B still denied, the result is [GRANTED, DENIED].
        int[] grantResults = new int[mPermissions.length];
        for (int i = 0; i < mPermissions.length; i++) {
            grantResults[i] = deniedPermissions.contains(mPermissions[i]) ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
        }
        GomePermissionListener listener = GomePermissionListenerManager.getInstance().findGomePermissionListeners(mKey);
        // With no registered listener the result is dropped, but the screen still closes.
        if (listener != null) {
            listener.onGomePermission(mPermissions, grantResults);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog from outliving the activity's window.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // Registrations are removed only when the activity is really finishing; a destroy for
        // recreation leaves them under mKey.
        if (isFinishing()) {
            GomePermissionListenerManager manager = GomePermissionListenerManager.getInstance();
            manager.unRegiserGomePermissionListener(mKey);
            manager.unRegiserGomePermissionSettingListener(mKey);
            manager.unRegiserPermissionActivityListener(mKey);
        }
        super.onDestroy();
    }
}
