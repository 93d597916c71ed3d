package com.cyroza.ecmall.gpermission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class GomePermission {

    /**
     * 返回尚未授予的权限
     *
     * @return the permissions of the array that are not granted yet, in their order; empty for a
     * null array
     */
    public static List<String> requestPermission(Context context, String[] permissions) {
        List<String> needPermissions = new ArrayList<>();
        if (permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    needPermissions.add(permission);
                }
            }
        }
        return needPermissions;
    }
}
