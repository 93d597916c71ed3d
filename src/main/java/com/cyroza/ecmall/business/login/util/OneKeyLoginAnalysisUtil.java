/*
 * Packs the eight one-key-login result fields into a map and sends it as an "OneKeyLoginLog"
 * action event when LoginManager enables sensor analytics logging. The map is always written to
 * the debug log afterwards, whether tracking was off, done or failed.
 */
package com.cyroza.ecmall.business.login.util;

import com.cyroza.analysis.AnalysisManager;
import com.cyroza.ecmall.core.util.BDebug;
import com.cyroza.mobile.login.LoginManager;

import java.util.HashMap;

public class OneKeyLoginAnalysisUtil {

    public static final  String ONE_KEY_LOGIN_LOG_TYPE = "OneKeyLoginLog";

    public static void trackOneKeyLoginEvent(String type,String code,String message,String data,
                                             String error,String innerCode,String innerDesc,String sdkVersion){
        // Null arguments are stored as null values. An exception during put or tracking is
        // printed, and the debug log still runs with whatever entries were added.
        HashMap properties = new HashMap<>(8);
        try {
            properties.put("type",type);
            properties.put("code",code);
            properties.put("message",message);
            properties.put("data",data);
            properties.put("error",error);
            properties.put("innerCode",innerCode);
            properties.put("innerDesc",innerDesc);
            properties.put("sdkVersion", sdkVersion);

            if (LoginManager.getLoginManager().isSensorAnalysisLogEnabled()) {
                AnalysisManager.getInstance().trackActionEvent(ONE_KEY_LOGIN_LOG_TYPE, properties);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        BDebug.d(ONE_KEY_LOGIN_LOG_TYPE, "trackOneKeyLoginEvent:\n" + properties.toString());
    }

}
