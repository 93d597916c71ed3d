/*
 * Finds the name of the process this code runs in, and passes the quick-tap check on to
 * DeviceUtils. Both methods are static and keep no state.
 */
package com.privonia.nativ.core.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

/**
 * Process name and click debouncing.
 */
public class Utils {

    /**
     * Looks for this process's pid in the list of running app processes that the activity manager
     * reports. If the service or its list is null, or no entry matches, it falls back to the
     * process name in the application info.
     */
    public static String getCurProcessName(Context context) {
        int pid = Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == pid) {
                    return process.processName;
                }
            }
        }
        return context.getApplicationInfo().processName;
    }

    /**
     * Passes the call straight to DeviceUtils.isFastClick, so the timing rule lives there and not
     * here.
     */
    public static boolean isFastClick() {
        return DeviceUtils.isFastClick();
    }
}
