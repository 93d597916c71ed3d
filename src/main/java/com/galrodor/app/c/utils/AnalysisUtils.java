/*
 * Sets up analytics: the SDK is initialised first, then user properties and super properties are
 * registered. The user properties are a fixed tid, the channel and, when readable, the IMEI. The
 * super properties reuse the same map with the app, the platform and, when stored, the mall code
 * added.
 */
package com.galrodor.app.c.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.cyroza.analysis.AnalysisManager;
import com.galrodor.app.c.GoMeAppCApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * 埋点初始化工具类
 */
public class AnalysisUtils {

    public static void init() {
        initAnalysisMainProcess();
        initAnalysisBusinessMainProcess();
    }

    private static void initAnalysisMainProcess() {
        AnalysisManager.getInstance().initSensorsDataAPI(GoMeAppCApplication.getApplication(), false, false, true, false, false);
    }

    private static void initAnalysisBusinessMainProcess() {

        AnalysisManager.getInstance().clearSuperProperties();
        Map<String, Object> userParams = new HashMap();
        userParams.put("tid", "app_12m");
        userParams.put("channel", MetaDataUtils.getChannel());

        String imei;
        try {
            // Any exception, such as a null current activity or a missing phone permission, just
            // leaves imei out.
            imei = ((TelephonyManager) GoMeAppCApplication.getCurrentActivity().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            userParams.put("imei", imei);

        } catch (Exception e) {
        }

        AnalysisManager.getInstance().addUserProperties(userParams);

        // 公共属性沿用上面的用户属性，再追加应用、平台和商场信息
        userParams.put("app", "乐活秀");
        userParams.put("plt", "aPhone");//操作系统 iPhone 和 aPhone（用于区分 ios 和 安卓 的值）

        SharedPreferences sharedPreferences =
                GoMeAppCApplication.getApplication().getSharedPreferences("appc", Context.MODE_PRIVATE);
        // Read from the "appc" preferences; a null or empty value leaves store_id out.
        String mallCode = sharedPreferences.getString("mallCode", null);
        if (!TextUtils.isEmpty(mallCode)) {
            userParams.put("store_id", mallCode);//商场code
        }

        AnalysisManager.getInstance().addSuperProperties(userParams);
    }

}
