/*
 * Builds a permission request and starts the permission activity to carry it out. The Builder
 * gathers permission names and three dialog flags; the constructor copies them into a Bundle under
 * fixed intent keys and keeps the two listeners. applyPermission first asks
 * GomePermission.requestPermission which permissions are still needed; if none are, the result
 * listener is answered at once and no activity starts. Otherwise the listeners are handed to
 * GomePermissionActivity through static setters, the bundle is tagged with the caller's text and
 * the current time, and the activity is started.
 */
package com.cyroza.ecmall.gpermission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cyroza.ecmall.gpermission.util.ActivityUtils;

import java.lang.ref.SoftReference;
import java.util.List;

public class GomePermissionManager {
    private Bundle mBundle = new Bundle();
    private GomePermissionListener mGomePermissionListener;
    private GomePermissionSettingListener mGomePermissionSettingListener;

    final public static int RXREQUESTCODE = 0xFE;

    /**
     * Reached only through Builder.builder(); the Builder itself is not kept.
     */
    private GomePermissionManager(Builder builder) {
        mBundle.putStringArray("intent_key_multiple_permissions", builder.mPermissions);
        mBundle.putBoolean("intent_key_dialog_cancel", builder.mDialogisCancel);
        mBundle.putBoolean("intent_key_show_rationale_dialog", builder.mDialogisShowRationale);
        mBundle.putBoolean("intent_key_show_dialog", builder.mDialogisShow);

        mGomePermissionListener = builder.mGomePermissionListener;
        mGomePermissionSettingListener = builder.mGomePermissionSettingListener;
    }

    /**
     * 申请权限
     */
    public void applyPermission(Context context) {
        if (isStartPermissionActivity(context)) {
            // The listeners travel through static setters on the activity class rather than in the
            // intent, so they must be set before startActivity.
            GomePermissionActivity.setGomePermissionListener(mGomePermissionListener);
            GomePermissionActivity.setGomePermissionSettingListener(mGomePermissionSettingListener);
            Intent intent = new Intent(context, GomePermissionActivity.class);
            // For an activity the tag looks like "com.x.MainActivity@1a2b|12345", which is the
            // "class name|time" form the registry parses when unregistering.
            mBundle.putString("intent_key_activity_classname", context.toString() + "|" + System.currentTimeMillis());
            intent.putExtras(mBundle);
            context.startActivity(intent);
        }
    }

    private boolean isStartPermissionActivity(final Context context) {
        String[] applyps = mBundle.getStringArray("intent_key_multiple_permissions");
        List<String> needPermissions = GomePermission.requestPermission(context, applyps);
        // When nothing is left to request, the listener is called right away with an all-zero
        // result array of the same length. If no listener is set, nothing is called.
        if (applyps != null && needPermissions.size() <= 0) {//若用户已经申请过，则返回申请信息
            if (mGomePermissionListener != null) {
                mGomePermissionListener.onGomePermission(applyps, new int[applyps.length]);
            }
            return false;
        }
        // 仅为清理该Activity遗留的权限请求页，结果不影响是否启动
        if (isHasGPListenerForActivity(context)) {
        }
        return true;
    }

    /**
     * 判断Map中是否存在pData类型的key
     *
     * @return
     */
    private boolean isHasGPListenerForActivity(Context pData) {
        // Works because registered keys begin with the caller's toString(), which for an activity
        // starts with its class name.
        if (!GomePermissionListenerManager.getInstance().isContainsGomePermissionListeners(pData.getClass().getName())) {//非多权限，返回false
            return false;
        }
        // If the system permission dialog is on top, leftover pages are left alone and true is
        // returned.
        if (ActivityUtils.isTopOfSystemPermissionDialog(pData)) {
            return true;
        } else {
            // Otherwise every still-live permission activity registered under this class name is
            // finished before the new request starts.
            List<SoftReference<Activity>> activitys = GomePermissionListenerManager.getInstance().findPermissionActivityListener(pData.getClass().getName());
            for (SoftReference<Activity> activity : activitys) {
                if (activity != null && activity.get() != null) {
                    activity.get().finish();
                }
            }
        }
        return false;
    }

    /**
     * All three dialog flags default to true, so only the permissions are required.
     */
    public static class Builder {
        private String[] mPermissions;
        private boolean mDialogisShow = true;
        private boolean mDialogisShowRationale = true;
        private boolean mDialogisCancel = true;
        private GomePermissionListener mGomePermissionListener;
        private GomePermissionSettingListener mGomePermissionSettingListener;

        /**
         * Copies only each item's permission name; an empty array gives an empty request.
         */
        public Builder(PermissionItem[] pPermissions) {
            mPermissions = new String[pPermissions.length];
            for (int i = 0; i < pPermissions.length; i++) {
                mPermissions[i] = pPermissions[i].permission;
            }
        }

        public Builder setDialogisShow(boolean dialogisShow) {
            mDialogisShow = dialogisShow;
            return this;
        }

        public Builder setDialogisShowRationale(boolean dialogisShowRationale) {
            mDialogisShowRationale = dialogisShowRationale;
            return this;
        }

        public Builder setDialogCancel(boolean dialogisCancel) {
            mDialogisCancel = dialogisCancel;
            return this;
        }

        public Builder setGomePermissionListener(GomePermissionListener gomePermissionListener) {
            mGomePermissionListener = gomePermissionListener;
            return this;
        }

        public Builder setGomePermissionSettingListener(GomePermissionSettingListener gomePermissionSettingListener) {
            mGomePermissionSettingListener = gomePermissionSettingListener;
            return this;
        }

        /**
         * Each call makes a new manager with its own Bundle, so one Builder can produce several
         * requests.
         */
        public GomePermissionManager builder() {
            return new GomePermissionManager(this);
        }
    }
}
