/*
 * Builds a cookie value that tags a cookie name with app version, device class and channel. For
 * example, "ab" with version 1.0 on a phone with no channel set gives
 * "ab|ver-v1.0|plt-aPhone|cmpid-Plus". The channel is ctxId when set; otherwise it comes from the
 * Walle channel in the APK, then the assets file channel.txt, then the fixed "Plus".
 */
package com.cyroza.ecmall.core.util;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.meituan.android.walle.WalleChannelReader;

import java.io.IOException;
import java.io.InputStream;

public class CtxCookieUtils {
    /**
     * When non-empty, overrides any channel read from the APK or assets.
     */
    public static String ctxId; //渠道商
    public static String getctx(Context mContext, String cookieName){
        StringBuilder cookie;
        try {
            cookie = new StringBuilder(cookieName);
            // getVersionName already turns lookup failures into "no", so this fallback to ""
            // covers only exceptions that escape it.
            cookie = cookie.append("|ver-v" + packageName(mContext));//版本号
            cookie = cookie.append("|plt-" + isTabletDevice(mContext));//判断设备来源
            cookie = cookie.append("|cmpid-" + getctxChannel(mContext));//渠道商
            return cookie.toString();
        } catch (Exception e) {
            // Any exception gives "", for example a null cookieName, which makes the StringBuilder
            // constructor throw.
            return "";
        }
    }

    public static String packageName(Context context){//版本号
        try {
            return  getVersionName(context);
        } catch (Exception e){
            return "";
        }
    }

    public static String getVersionName(Context context) {
        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            versionName = "no";
        }
        return versionName;
    }

    public static String getctxChannel(Context context){//获取渠道商
        try {
            String name = getChannelName(context);
            // The override is checked after the channel has been read, so that read always
            // happens.
            if (TextUtils.isEmpty(ctxId)){
                return name;
            }else {
                return ctxId;
            }
        } catch (Exception e){
            return "";
        }
    }

    public static String getChannelName(Context context) {
        String channelName = WalleChannelReader.getChannel(context);
        if (TextUtils.isEmpty(channelName)) {
            InputStream inputStream = null;
            try {
                inputStream = context.getAssets().open("channel.txt");
                // Reads the whole file in one call, sized by available(), and returns the UTF-8
                // text as-is without trimming.
                byte[] buffer = new byte[inputStream.available()];
                inputStream.read(buffer);
                inputStream.close();
                return new String(buffer, "utf-8");
            } catch (Exception e) {
            } finally {
                if(inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Reached only when the file is missing or unreadable; a successful read has already
            // returned.
            channelName = "Plus";
        }
        return channelName;
    }

    public static String isTabletDevice(Context mContext) {//区分手机和平板
        boolean phone = false;
        try {
            // True for the large and xlarge screen size buckets, which return "aPad". If reading
            // the configuration throws, the value stays false and "aPhone" is returned.
            phone = (mContext.getResources().getConfiguration().screenLayout
                    & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        } catch (Exception e) {
        }
        return phone ? "aPad" : "aPhone";
    }//end method isTabletDevice.
}
