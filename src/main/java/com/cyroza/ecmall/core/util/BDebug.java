/*
 * Each method logs only while AppConfig.DEBUG is true. String.valueOf turns a null message into
 * the text null, so Log is always given a string.
 */
package com.cyroza.ecmall.core.util;

import android.util.Log;

import com.cyroza.ecmall.core.app.AppConfig;

/**
 * 调试模式下输出日志
 */
public class BDebug {

    public static void d(String tag, String msg) {
        if (AppConfig.DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (AppConfig.DEBUG) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (AppConfig.DEBUG) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (AppConfig.DEBUG) {
            Log.w(tag, String.valueOf(msg));
        }
    }
}
