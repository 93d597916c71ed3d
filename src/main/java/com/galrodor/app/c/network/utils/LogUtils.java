/*
 * Writes debug messages to the Android log under one tag, and does so only in debug builds.
 */
package com.galrodor.app.c.network.utils;

import android.util.Log;

import com.galrodor.app.c.BuildConfig;

public class LogUtils {

    private static final String TAG = "network";

    public static void d(String message) {
        if (BuildConfig.DEBUG) {
            Log.d(TAG, message);
        }
    }
}
