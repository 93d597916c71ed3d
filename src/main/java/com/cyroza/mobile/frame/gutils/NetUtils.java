/*
 * Asks GHttpUtils whether a network connection is available for the given context.
 */
package com.cyroza.mobile.frame.gutils;

import android.content.Context;

import com.cyroza.ecmall.frame.http.utils.GHttpUtils;

/**
 * 网络状态
 */
public class NetUtils {

    public static boolean isNetAvailable(Context context) {
        return GHttpUtils.isNetworkAvailable(context);
    }
}
