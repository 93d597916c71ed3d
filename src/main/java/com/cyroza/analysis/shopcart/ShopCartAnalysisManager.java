/*
 * Reports cart additions and removals as analytics events through AnalysisManager. Each method
 * casts its Context to Activity, so callers must pass an Activity.
 */
package com.cyroza.analysis.shopcart;

import android.app.Activity;
import android.content.Context;

import com.cyroza.analysis.AnalysisManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopCartAnalysisManager {

    /**
     * 加入购物车
     */
    public static void addToShopCart(Context context, String sku_id, int num) {
        HashMap<String, Object> map = new HashMap<String, Object>(8);
        map.put("sku_id", sku_id);
        map.put("quantity", num);
        AnalysisManager.getInstance().trackActionEvent((Activity) context, "AddCart", map);
    }

    /**
     * 删除商品
     * sku_id        sku—id
     */
    public static void removeProductFromShopCart(Context context, List<String> sku_ids, String quantity) {
        try {
            // A null or empty list sends nothing, and only the first id is reported even when
            // several are removed.
            if (sku_ids != null && !sku_ids.isEmpty()) {
                Map map = new HashMap<String, Object>(8);
                map.put("sku_id", sku_ids.get(0));
                // The quantity text is parsed as a decimal int, so "2" becomes 2. Text that does
                // not parse, or a non-Activity context, throws, and the catch below drops the
                // event.
                map.put("quantity", Integer.valueOf(quantity));
                AnalysisManager.getInstance().trackActionEvent((Activity) context, "CartDelGoods", map);
            }
        } catch (Exception e) {

        }
    }

}
