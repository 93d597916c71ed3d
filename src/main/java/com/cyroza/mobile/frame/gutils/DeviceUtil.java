/*
 * One shared DeviceUtil that reports the device maker.
 */
package com.cyroza.mobile.frame.gutils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

/**
 * 设备信息
 */
public class DeviceUtil {

    private static volatile DeviceUtil mInstance;

    private DeviceUtil() {
    }

    public static DeviceUtil getInstance(Context context) {
        if (mInstance == null) {
            synchronized (DeviceUtil.class) {
                // The second check under the lock stops two threads that both saw null from each
                // creating an instance; volatile makes the written instance visible to them.
                if (mInstance == null) {
                    mInstance = new DeviceUtil();
                }
            }
        }
        return mInstance;
    }

    public String getMobileManufacturer() {
        return TextUtils.isEmpty(Build.MANUFACTURER) ? "unknown" : Build.MANUFACTURER;
    }
}
