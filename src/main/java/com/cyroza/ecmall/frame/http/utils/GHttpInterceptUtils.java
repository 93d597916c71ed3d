/*
 * Builds request signature strings by copying the signing inputs into a GSignEntity and passing it
 * to GSignUtils.getSignStringV2. Also extracts the page name from a URL path for use as the
 * jspFile input.
 */
package com.cyroza.ecmall.frame.http.utils;

import android.content.Context;
import android.text.TextUtils;

import com.cyroza.mobile.frame.gsecret.GSignEntity;
import com.cyroza.mobile.frame.gsecret.GSignUtils;

import java.util.List;

public class GHttpInterceptUtils {

    /**
     * Copies body, timestamp, page name and scn into a fresh entity; the overload below also sets
     * tpk.
     */
    public static String signer(Context context, boolean isPost, String body, String timeStamp, String jspfile, String scn) {
        GSignEntity gSignEntityV2 = new GSignEntity();
        gSignEntityV2.body = body;
        gSignEntityV2.timeStamp = timeStamp;
        gSignEntityV2.jspFile = jspfile;
        gSignEntityV2.scn = scn;
        return GSignUtils.getSignStringV2(gSignEntityV2);
    }

    public static String signer(Context context, boolean isPost, String body, String timeStamp, String jspfile, String scn, String tpk) {
        GSignEntity gSignEntityV2 = new GSignEntity();
        gSignEntityV2.body = body;
        gSignEntityV2.timeStamp = timeStamp;
        gSignEntityV2.jspFile = jspfile;
        gSignEntityV2.scn = scn;
        gSignEntityV2.tpk = tpk;

        return GSignUtils.getSignStringV2(gSignEntityV2);
    }

    /**
     * 获取页面路径
     */
    public static String getJspFile(String path) {
        // 获取页面路径
        String jspFile = null;
        if (!TextUtils.isEmpty(path)) {
            String[] strs = path.split("/");
            int len = strs.length;
            if (len > 0) {
                jspFile = strs[len - 1];
            }
        }
        // 去掉参数部分
        if (!TextUtils.isEmpty(jspFile) && jspFile.contains("?")) {
            jspFile = jspFile.substring(0, jspFile.indexOf("?"));
        }
        return jspFile;
    }

    public static boolean isEmptyList(List list){
        return list == null || list.isEmpty();
    }
}
