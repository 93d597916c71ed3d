package com.cyroza.im.utils;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

/**
 * The application context, available before the SDK is initialised (the process's current
 * Application, looked up through ActivityThread).
 */
public class ContextUtils {

    @SuppressLint("PrivateApi")
    public static Context getContext() {
        try {
            Application application = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return application;
        } catch (Exception e) {
            return null;
        }
    }
}
