/*
 * Reports the device model and OS version, checks whether a process with a given name is running,
 * and throttles rapid clicks with one shared timestamp.
 */
package com.privonia.nativ.core.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.privonia.nativ.core.XEngineApplication;

import java.util.List;

/**
 * The device and the app's process.
 */
public class DeviceUtils {

    private static final long FAST_CLICK_MS = 500;
    private static long lastClick;

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /** Whether a process of the package runs. */
    public static boolean isAppAlive(String packageName) {
        // Needs XEngineApplication.onCreate to have run. A null process list counts as not
        // running.
        ActivityManager manager = (ActivityManager) XEngineApplication.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // The process name must equal the package exactly, so a named sub-process such as
                // pkg:im does not match.
                if (process.processName.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** True for a click within 500 ms of the last one that passed. */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        // Only clicks that pass update lastClick: clicks at 0 ms and 600 ms pass, while one at 300
        // ms is fast.
        if (now - lastClick < FAST_CLICK_MS) {
            return true;
        }
        lastClick = now;
        return false;
    }
}
