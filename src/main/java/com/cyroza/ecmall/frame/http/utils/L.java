/*
 * Thin logging wrappers that write only while DEBUG is true and the message is non-empty. log
 * prints to System.out, and the others map to the matching android.util.Log level.
 */
package com.cyroza.ecmall.frame.http.utils;

import android.text.TextUtils;
import android.util.Log;

/**
 * 只是为了统一log输出
 */
public class L {

    /**
     * A compile-time constant, so every call logs; setting it false silences them all.
     */
    public static final boolean DEBUG = true;

    public static void log(String msg) {
        if (DEBUG) {
            // Null or empty messages are dropped at every level.
            if (!TextUtils.isEmpty(msg))
                System.out.println(msg);
        }
    }

    public static void e(String tag, String msg) {
        if (DEBUG) {
            if (!TextUtils.isEmpty(msg))
                Log.e(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (DEBUG) {
            if (!TextUtils.isEmpty(msg))
                Log.d(tag, msg);
        }
    }

    public static void v(String tag, String msg) {
        if (DEBUG) {
            if (!TextUtils.isEmpty(msg))
                Log.v(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (DEBUG) {
            if (!TextUtils.isEmpty(msg))
                Log.w(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (DEBUG) {
            if (!TextUtils.isEmpty(msg))
                Log.i(tag, msg);
        }
    }
}
