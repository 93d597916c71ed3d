/*
 * Keeps the Application for global access and sets logging from a debug flag; init must run before
 * getApp.
 */
package com.brividex.gcoin.sdk.util;

import android.app.Application;

import java.util.Objects;

public class AppUtil {

    public static final String VERSION = "1.1.0";
    private static Application sApplication;

    public static void init(Application app,boolean debug) {
        // A null app keeps any earlier value, and logging is configured either way.
        if (app != null) {
            sApplication = app;
        }
        LogConfig.debug = debug;
        if (debug) {
            LogConfig.setLevel(0);
        } else {
            LogConfig.setLevel(2);
        }
        MethodUtils.initXLog(app, true);
    }

    public static Application getApp() {
        // Throws NullPointerException with this message if no non-null app was ever given.
        Objects.requireNonNull(sApplication, "u should init first");
        return sApplication;
    }
}
