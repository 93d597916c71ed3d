/*
 * Builds the fields that every wallet request shares, taken from AppConfig, MethodUtils and
 * AppUtil, with a new millisecond timestamp on each call.
 */
package com.brividex.gcoin.sdk.util.network2.api;

import android.content.Context;

import com.brividex.gcoin.sdk.util.AppConfig;
import com.brividex.gcoin.sdk.util.AppUtil;
import com.brividex.gcoin.sdk.util.MethodUtils;

import java.util.HashMap;
import java.util.Map;

public class ParamsUtil {

    /** The parameters every wallet request carries. */
    public static Map<String, Object> getRequestCommonParams(Context context) {
        Map<String, Object> params = new HashMap<>();
        // Null settings become "" so the key is still sent, since ApiRequest's toStrings would
        // drop a null value.
        params.put(AppConfig.KEY_APP_KEY, AppConfig.appKey == null ? "" : AppConfig.appKey);
        params.put("app_version", MethodUtils.app_version == null ? "" : MethodUtils.app_version);
        params.put("sdk_version", AppUtil.VERSION);
        params.put("device_type", "ANDROID");
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        return params;
    }
}
