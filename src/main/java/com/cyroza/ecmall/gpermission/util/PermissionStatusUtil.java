/*
 * Stores one true/false flag per key in a private SharedPreferences file named permission_sp,
 * reached through a lazily created singleton. init must supply a Context before any save or read.
 */
package com.cyroza.ecmall.gpermission.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PermissionStatusUtil {

    private static final String spPermissionName = "permission_sp";

    private Context mContext;

    private static PermissionStatusUtil instance;

    private PermissionStatusUtil() {
    }

    public static PermissionStatusUtil getInstance() {
        if (instance == null) {
            instance = new PermissionStatusUtil();
        }
        return instance;
    }

    public void init(Context context) {
        mContext = context;
    }

    /***
     * 保存权限当前状态
     */
    public void savePermissionStatus(String key, boolean status) {
        SharedPreferences.Editor spEditor = mContext.getSharedPreferences(spPermissionName, Context.MODE_PRIVATE).edit();
        spEditor.putBoolean(key, status);
        // commit writes synchronously, so a read made right after sees the new value.
        spEditor.commit();
    }

    /***
     * 获取权限当前状态
     */
    public boolean getPermissionStatus(String key) {
        boolean status = false;
        SharedPreferences sp = mContext.getSharedPreferences(spPermissionName, Context.MODE_PRIVATE);
        // A key that was never saved reads as false.
        status = sp.getBoolean(key, false);
        return status;
    }

}
