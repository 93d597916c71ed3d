/*
 * Sends an "AppviewTopic" analytics event holding the topic id; the Context passed in must be an
 * Activity because it is cast before the call.
 */
package com.cyroza.analysis.topic;

import android.app.Activity;
import android.content.Context;

import com.cyroza.analysis.AnalysisManager;

import java.util.HashMap;

public class TopicAnalysisManager {

    /**
     * 通用专题埋点
     * @param topicids   专题标识
     */
    public static void appviewTopic(Context mContext,String topicids){
        HashMap<String, Object> map = new HashMap<String, Object>(8);
        map.put("topic_id", topicids);
        AnalysisManager.getInstance().trackActionEvent((Activity) mContext, "AppviewTopic", map);
    }
}
