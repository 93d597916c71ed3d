/*
 * Resolves where the app keeps files: whether external storage is mounted for read and write, a
 * fixed folder under the external storage root that exists only while storage is mounted, and the
 * private cache directory of the context held by IMManager.
 */
package com.cyroza.im.manager.mutils;

import android.content.Context;
import android.os.Environment;

import com.cyroza.im.manager.IMManager;

import java.io.File;

public class FileUtil {

    /**
     * sdcard是否可读写
     * 
     * @return
     */
    public static boolean existSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 获取App存储文件夹路径
     * 
     * @return 存储路径
     */
    public static String getAppDataDir() {
        // sdcard可以读写
        if (existSdcard()) {
            return Environment.getExternalStorageDirectory().getPath() + "/GoMeConnect";
        }
        // Callers get null instead of a path while storage is unmounted, so each must check before
        // building child paths.
        return null;
    }
    
    /**
     * 获取App缓存文件
     * 
     * @return 存储路径
     */
    public static File getAppCacheDir() {
        Context appContext = IMManager.getManager().getAppContext();
        if (appContext != null) {
            return appContext.getCacheDir();
        }
        return null;
    }

}
