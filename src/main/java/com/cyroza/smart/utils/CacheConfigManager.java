/*
 * Holds one shared set of directory path strings: cache subfolders for images, device images,
 * error logs and updates under the external cache directory (or the internal one if that is
 * missing), plus log folders and an older folder at the external storage root. getInstance creates
 * the single object lazily with double-checked locking. init must be called once the application
 * context is available; until then every getter returns null. Only strings are built here, and no
 * directories are created.
 */
package com.cyroza.smart.utils;

import android.os.Environment;

import com.cyroza.smart.base.SystemFramework;

import java.io.File;

public class CacheConfigManager {
    private static final String DEFAULT_IMG = "img";
    private static final String DEFAULT_DEVICE_IMG = "deviceimg";
    private static final String DEFAULT_ERROR_LOG = "errorLog";
    private final String DEFAULT_UPDATE = "update";

    private String pDir;
    private String imgDir;
    private String deviceImgDir;
    private String errorLogDir;
    private String updateDir;

    private String deviceLogDir;
    private String appLogDir;
    private final String OLD_PATH = "yunho";
    private String oldPathDir;
    private final String DEVICE_LOG = "gomesmart/device/log";
    private final String APP_LOG = "gomesmart/tv_app/log";

    /**
     * volatile is what makes the double-checked locking in getInstance work: a thread that sees a
     * non-null reference also sees a fully constructed object.
     */
    private volatile static CacheConfigManager instance;
    private CacheConfigManager() {
    }
    public static CacheConfigManager getInstance() {
        if (instance == null) { // 第一次检查。
            synchronized (CacheConfigManager.class) { // 加锁
                if (instance == null) { // 第二次检查
                    instance = new CacheConfigManager(); // 对象的初始化
                }
            }
        }
        return instance;
    }

    public void init(){
        // getExternalCacheDir returns null when shared storage is unavailable, so the internal
        // cache directory is used instead. pDir always ends with a slash, so the folder names
        // below can be appended directly.
        File file = SystemFramework.getInstance().getApplicationContext().getExternalCacheDir();
        if (file != null)
            pDir = file.getAbsolutePath() + "/";
        else
            pDir = SystemFramework.getInstance().getApplicationContext().getCacheDir().getAbsolutePath() + "/";

        imgDir = pDir + DEFAULT_IMG;
        deviceImgDir = pDir + DEFAULT_DEVICE_IMG;
        errorLogDir = pDir + DEFAULT_ERROR_LOG;
        updateDir = pDir + DEFAULT_UPDATE;

        deviceLogDir = Environment.getExternalStorageDirectory() + File.separator + DEVICE_LOG;
        appLogDir = Environment.getExternalStorageDirectory() + File.separator + APP_LOG;
        oldPathDir = Environment.getExternalStorageDirectory() + File.separator + OLD_PATH;
    }

    public String getpDir() {
        return pDir;
    }

    public String getImgDir() {
        return imgDir;
    }

    public String getUpdateDir(){
        return updateDir;
    }

    public String getDeviceImgDir() {
        return deviceImgDir;
    }

    public String getErrorLogDir() {
        return errorLogDir;
    }

    public String getDeviceLogDir() {
        return deviceLogDir;
    }

    public String getOldPathDir() {
        return oldPathDir;
    }

    public String getAppLogDir() {
        return appLogDir;
    }
}
