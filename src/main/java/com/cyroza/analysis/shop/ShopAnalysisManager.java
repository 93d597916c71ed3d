/*
 * Reports a shop being favorited or unfavorited as a "MshopCollection" analytics event.
 */
package com.cyroza.analysis.shop;

import android.app.Activity;

import com.cyroza.analysis.AnalysisManager;

import java.util.HashMap;

public class ShopAnalysisManager {

    /**
     * 店铺收藏提交
     * collection_type    收藏结果
     * mshop_id      店铺id
     */
    public static void addCollection(Activity activity, String mshop_id, boolean isCollection) {
        HashMap<String, Object> map = new HashMap<String, Object>(8);
        // true is recorded as "成功" and false as "取消", so the event carries text rather than a
        // boolean.
        map.put("collection_type", isCollection ? "成功" : "取消");
        map.put("mshop_id", mshop_id);
        AnalysisManager.getInstance().trackActionEvent(activity, "MshopCollection", map);
    }
}
