/*
 * Answers connectivity questions from the system ConnectivityManager's active network. Each query
 * treats a missing manager, or no active network, as not connected.
 */
package com.cyroza.im.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state as the IM SDK asks for it.
 */
public class NetUtils {

    /**
     * Returns null when the service is missing or there is no active network; every caller checks
     * for that before using the result.
     */
    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        // Wi-Fi counts only while connected; a Wi-Fi network that is still connecting returns
        // false.
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** Whether a connectivity-change broadcast reports a connected network. */
    public static boolean isNetConnectedBroadcast(Intent intent) {
        // A broadcast without EXTRA_NO_CONNECTIVITY defaults to false here and so counts as
        // connected.
        return !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
    }

    /** "wifi", "mobile", another type name, or "none". */
    public static String getNetType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // A connected type other than Wi-Fi or mobile is reported by its system type name.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi"
                : info.getType() == ConnectivityManager.TYPE_MOBILE ? "mobile" : info.getTypeName();
    }
}
