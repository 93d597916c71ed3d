/*
 * Stand-in for Apache Cordova's LOG (part of the small replacement of the forked Cordova 4.1.1 that
 * the wap container com.cyroza.mcp.wap is built on; Maven Central has no such fork). Writes to
 * android.util.Log.
 */
package org.apache.cordova;

import android.util.Log;

public class LOG {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void e(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
