/*
 * Gives the builder a user agent of "android " followed by the package name. The app key is
 * AppConfig.appKey, or the package name when that is empty. The cookie map is GlobalConfig's
 * shared one.
 */
package com.cyroza.ecmall.core.http;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.cyroza.ecmall.core.app.AppConfig;
import com.cyroza.ecmall.core.app.GlobalConfig;
import com.cyroza.mobile.frame.ghttp.GomePlusHeaderInfo;

/**
 * 商城请求的公共信息：cookie即GlobalConfig.cookieMap（回复的Set-Cookie存入其中），gparams为设备信息
 */
public class GHeaderInfo extends GomePlusHeaderInfo {

    public GHeaderInfo(Context context) {
        super(newBuilder(context)
                .userAgent("android " + context.getPackageName())
                .appKey(TextUtils.isEmpty(AppConfig.appKey) ? context.getPackageName() : AppConfig.appKey)
                .cookieMap(GlobalConfig.getInstance().cookieMap));
    }

    /**
     * 是否自动登录（登录时保存的"isAutoLogin"，默认不自动登录）
     */
    public static boolean isAutoQucikLogin(Context context) {
        // Reads the default shared preferences on each call; a missing key gives false.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isAutoLogin", false);
    }
}
