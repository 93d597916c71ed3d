/*
 * Checks whether external storage is mounted and only then returns the app's data folder path on
 * it; otherwise returns null.
 */
package com.cyroza.smart.utils;

import android.os.Environment;

public class FileUtil {

    public static boolean existSdcard() {
        return android.os.Environment.MEDIA_MOUNTED.equals(android.os.
                Environment.getExternalStorageState());
    }

    public static String getAppDataDir() {
        if (existSdcard()) {
            return Environment.getExternalStorageDirectory().getPath() + "/" + "GoMeRTC";
        }
        return null;
    }
}
