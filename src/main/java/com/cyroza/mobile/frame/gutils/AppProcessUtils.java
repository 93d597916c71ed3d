package com.cyroza.mobile.frame.gutils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 进程信息
 */
public class AppProcessUtils {

    /**
     * The name of the process with the given pid, or null when it is not running.
     */
    public static String getAppProcessName(Context context, int pid) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }
}
