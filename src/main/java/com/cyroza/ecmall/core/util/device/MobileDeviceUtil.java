/*
 * Gives device facts for request headers such as gparams: screen size, model, OS release, app
 * version code, plus network type, MAC, device id and channel read through DeviceFingerprintUtils
 * and CtxCookieUtils. One shared instance, made by the first getInstance call, holds the
 * application context that the instance methods read. The two static methods take a context on
 * each call instead.
 */
package com.cyroza.ecmall.core.util.device;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.cyroza.ecmall.core.util.CtxCookieUtils;
import com.cyroza.ecmall.core.util.DeviceFingerprintUtils;

/**
 * 手机设备信息（请求头gparams等使用）
 */
public class MobileDeviceUtil {

    /**
     * volatile so that the double-checked getInstance hands other threads a fully built instance.
     */
    private static volatile MobileDeviceUtil mInstance;
    private final Context mContext;

    private MobileDeviceUtil(Context context) {
        // Keeps the application context rather than the caller's, so the long-lived instance does
        // not hold on to an activity.
        mContext = context.getApplicationContext();
    }

    public static MobileDeviceUtil getInstance(Context context) {
        if (mInstance == null) {
            synchronized (MobileDeviceUtil.class) {
                // The second check under the lock means only the first caller's context is used;
                // contexts passed later are ignored.
                if (mInstance == null) {
                    mInstance = new MobileDeviceUtil(context);
                }
            }
        }
        return mInstance;
    }

    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getPixelsByDp(Context context, int dp) {
        // Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28.0, cast to 28
        // px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public String getMacAddress() {
        return DeviceFingerprintUtils.getDeviceMac(mContext);
    }

    public String getMobileImei() {
        try {
            return DeviceFingerprintUtils.getDeviceId(mContext);
        } catch (SecurityException e) {
            return DeviceFingerprintUtils.NO_INFO;
        }
    }

    public String getChannalName() {
        return CtxCookieUtils.getChannelName(mContext);
    }

    public int getScreenWidth() {
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public int getScreenHeight() {
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    public String getNetType() {
        return DeviceFingerprintUtils.getDeviceNetType(mContext);
    }

    public String getMobileModel() {
        return Build.MODEL;
    }

    public String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getVersonCode() {
        try {
            return String.valueOf(mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode);
        } catch (Exception e) {
            // Any lookup failure yields an empty string rather than an exception.
            return "";
        }
    }
}
