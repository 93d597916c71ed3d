/*
 * Static helpers that read the application's manifest meta-data and change a window's status bar.
 * supportStatusBarLightMode only compares the API level with 23 and ignores its activity argument.
 * The other two methods change the window without checking the API level.
 */
package com.cyroza.mobile.frame.gutils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * App-level helpers: manifest meta-data and the status bar.
 */
public class AppUtils {

    /** The string meta-data of the application, or "" when it isn't there. */
    public static String getMetaDataString(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Any value type is turned into text with String.valueOf; for example, integer
            // meta-data 5 returns "5". A missing key, or a failed lookup in the catch, gives "".
            if (info.metaData != null && info.metaData.get(key) != null) {
                return String.valueOf(info.metaData.get(key));
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    public static boolean supportStatusBarLightMode(Activity activity) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** Dark icons on a light status bar. */
    public static void StatusBarLightMode(Window window) {
        View decor = window.getDecorView();
        // ORs the flag into the current visibility, so flags that are already set stay set.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /** A transparent status bar over the content. */
    public static void transparencyBar(Window window) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // This replaces the whole visibility value, so earlier flags are dropped. For example,
        // calling transparencyBar after StatusBarLightMode turns the light status bar off again.
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // setStatusBarColor takes effect only with this flag, and the translucent flag is cleared
        // first so it cannot override the transparent colour.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }
}
