/*
 * Every overload goes through its tag variant, which checks the static debugMode flag before
 * writing to Logcat. The one-argument forms use the tag GMLog.
 */
package com.cyroza.smart.utils;

import android.util.Log;

/**
 * Log switch of the smart layer: nothing is written until setDebugMode(true).
 */
public class GMLog {
    private static final String TAG = "GMLog";
    private static boolean debugMode = false;

    public static void setDebugMode(boolean isDebug) {
        debugMode = isDebug;
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (debugMode) {
            // String.valueOf means a null message is logged as the text "null".
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (debugMode) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (debugMode) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
