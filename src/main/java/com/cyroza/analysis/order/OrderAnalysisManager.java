/*
 * Tracks a SubmitOrder event from an Activity, with the order id as its single order_id property.
 */
package com.cyroza.analysis.order;

import android.app.Activity;

import com.cyroza.analysis.AnalysisManager;

import java.util.HashMap;
import java.util.Map;

public class OrderAnalysisManager {

    private static final String PROPERTY_ORDER_ID = "order_id";

    /**
     * 提交订单 -- 埋点
     *
     * @param activity
     * @param orderId
     */
    public static void submitOrder(Activity activity, String orderId) {
        Map<String, Object> propertiesMap = new HashMap<>(8);
        // The id is passed through unchanged, even when it is null.
        propertiesMap.put(PROPERTY_ORDER_ID, orderId);
        AnalysisManager.getInstance().trackActionEvent(activity, "SubmitOrder", propertiesMap);
    }

}
