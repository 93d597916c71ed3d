package com.cyroza.ecmall.gpermission.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

public class ActivityUtils {

    /**
     * 系统权限弹窗是否在最上层
     *
     * @return true when the top activity of the current task is the system's permission grant
     * screen
     */
    public static boolean isTopOfSystemPermissionDialog(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = activityManager == null ? null : activityManager.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty()) {
            return false;
        }
        ComponentName top = tasks.get(0).topActivity;
        return top != null && top.getClassName().endsWith("GrantPermissionsActivity");
    }
}
