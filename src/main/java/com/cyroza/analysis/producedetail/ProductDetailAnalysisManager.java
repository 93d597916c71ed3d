/*
 * Builds product-page analytics events and sends each one through AnalysisManager from an Activity
 * or Fragment: collections, product views, purchase-restriction checks and buy-now clicks. Each
 * method fills a fresh property map with fixed keys and tracks it under a fixed event name.
 * Optional keys are added only when their value is non-empty. Both goodSelect overloads produce
 * the same AppViewgoods event, one from loose arguments and one from a ProductAnalysisBean.
 */
package com.cyroza.analysis.producedetail;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.cyroza.analysis.AnalysisManager;

import java.util.HashMap;
import java.util.Map;

public class ProductDetailAnalysisManager {

    /**
     * 收藏商品
     *
     * @param activity
     * @param collectionType
     * @param skuId
     */
    public static void goodCollect(Activity activity, String collectionType, String skuId) {
        Map<String, Object> propertiesMap = new HashMap<>(8);
        propertiesMap.put("collection_type", collectionType);
        propertiesMap.put("sku_id", skuId);
        AnalysisManager.getInstance().trackActionEvent(activity, "GoodCollection", propertiesMap);
    }

    /**
     * 商品查看
     *
     * @param fragment
     * @param skuId
     * @param price
     * @param isGood   是否是好货选品: true - 是好货；false - 否
     */
    public static void goodSelect(Fragment fragment, String skuId, String price, boolean isGood, String intcmp, String provinces,String city,String area,String street,String skuNo,String shopId) {
        // sku_id, sale_price and is_goods are always present; the other seven keys are added only
        // when their argument is non-null and non-empty.
        Map<String, Object> propertiesMap = new HashMap<>(8);
        propertiesMap.put("sku_id", skuId);
        propertiesMap.put("sale_price", price);
        propertiesMap.put("is_goods", isGood);
        if(!TextUtils.isEmpty(intcmp)){
            propertiesMap.put("intcmp", intcmp);
        }
		// For example, provinces "" with city "Hangzhou" leaves provinces out of the event and
		// sends city.
		if(!TextUtils.isEmpty(provinces)){
			propertiesMap.put("provinces", provinces);
		}
		if(!TextUtils.isEmpty(city)){
			propertiesMap.put("city", city);
		}
		if(!TextUtils.isEmpty(area)){
			propertiesMap.put("area", area);
		}
		if(!TextUtils.isEmpty(street)){
			propertiesMap.put("street", street);
		}
        if(!TextUtils.isEmpty(skuNo)){
            propertiesMap.put("sku_no", skuNo);
        }
		if(!TextUtils.isEmpty(shopId)){
			propertiesMap.put("shop_id", shopId);
		}
        AnalysisManager.getInstance().trackActionEvent(fragment, "AppViewgoods", propertiesMap);
    }

    /**
     * 商品查看
     *
     * @param fragment
     */
    public static void goodSelect(Fragment fragment, ProductAnalysisBean bean) {
        // A null bean sends nothing, where reading its fields would otherwise throw.
        if (bean == null) {
            return;
        }

        Map<String, Object> propertiesMap = new HashMap<>(8);
        propertiesMap.put("sku_id", bean.skuId);
        propertiesMap.put("sale_price", bean.price);
        propertiesMap.put("is_goods", bean.isGoods);
        if (!TextUtils.isEmpty(bean.intcmp)) {
            propertiesMap.put("intcmp", bean.intcmp);
        }
        if (!TextUtils.isEmpty(bean.provinces)) {
            propertiesMap.put("provinces", bean.provinces);
        }
        if (!TextUtils.isEmpty(bean.city)) {
            propertiesMap.put("city", bean.city);
        }
        if (!TextUtils.isEmpty(bean.area)) {
            propertiesMap.put("area", bean.area);
        }
        if (!TextUtils.isEmpty(bean.street)) {
            propertiesMap.put("street", bean.street);
        }
        if (!TextUtils.isEmpty(bean.skuNo)) {
            propertiesMap.put("sku_no", bean.skuNo);
        }
        if (!TextUtils.isEmpty(bean.shopId)) {
            propertiesMap.put("shop_id", bean.shopId);
        }

		// group_id exists only in this overload; the loose-argument goodSelect cannot send it.
		if (!TextUtils.isEmpty(bean.groupId)) {
			propertiesMap.put("group_id", bean.groupId);
		}
        AnalysisManager.getInstance().trackActionEvent(fragment, "AppViewgoods", propertiesMap);
    }

    /**
     * 限制购买查看 -- 埋点
     *
     * @param activity
     * @param consultType
     * @param restrictId
     * @param result      结果成功或者失败，true - 成功；false - 失败
     */
    public static void goodsRestrict(Activity activity, String consultType, String restrictId, String result) {
        Map<String, Object> propertiesMap = new HashMap<>(8);
        propertiesMap.put("consult_type", consultType);
        propertiesMap.put("restrict_id", restrictId);
        // result is forwarded as whatever string the caller passes, with no conversion to a
        // boolean.
        propertiesMap.put("result", result);
        AnalysisManager.getInstance().trackActionEvent(activity, "Restrict", propertiesMap);
    }

    /**
     * 立即购买 -- 埋点
     *
     * @param activity
     * @param skuId
     * @param number
     */
    public static void goodsBuyNow(Activity activity, String skuId, int number) {
        Map<String, Object> propertiesMap = new HashMap<>(8);
        propertiesMap.put("sku_id", skuId);
        // number is autoboxed to Integer, so quantity reaches the JSON as a number, whereas
        // sale_price in goodSelect is sent as a string.
        propertiesMap.put("quantity", number);
        AnalysisManager.getInstance().trackActionEvent(activity, "BuyNow", propertiesMap);
    }


}
