/*
 * Sends one "Share" analytics event through AnalysisManager, with the platform fixed as "android"
 * and each argument stored under a short key.
 */
package com.cyroza.analysis.share;

import android.app.Activity;

import com.cyroza.analysis.AnalysisManager;

import java.util.HashMap;
import java.util.Map;

public class ShareAnalysisManager {

    /**
     * 分享
     */
    public static void share(Activity activity, String channelCode, String title, String desc, String content, int shareStatus) {
        Map map = new HashMap<String, Object>(8);
        map.put("pf", "android");
        map.put("url", channelCode);
        map.put("sc", desc);
        map.put("st", content);
        map.put("sid", title);
        // Concatenating with an empty string turns the int status into text, e.g. 1 becomes "1".
        map.put("ss", "" + shareStatus);
        AnalysisManager.getInstance().trackActionEvent(activity, "Share", map);
    }
}
