/*
 * Records product-search analytics events: favoriting an item, showing a search-results page,
 * opening a coupon detail page, tapping a search result and opening a category list. Each static
 * method copies its arguments into a new map under fixed keys. It passes that map, a fixed event
 * name and the calling Activity to the shared AnalysisManager instance. The methods share no state
 * and can be called in any order.
 */
package com.cyroza.analysis.productsearch;

import android.app.Activity;

import com.cyroza.analysis.AnalysisManager;

import java.util.HashMap;

public class ProductSearchAnalysisManager {

    /**
     * 收藏提交
     * collection_type    收藏类型
     * sku_id        商品skuId
     */
    public static void goodCollect(Activity activity, String collection_type, String sku_id) {
        // Both values are stored as given, so null arguments go into the map as null entries.
        HashMap<String, Object> map = new HashMap<String, Object>(8);
        map.put("collection_type", collection_type);
        map.put("sku_id", sku_id);
        AnalysisManager.getInstance().trackActionEvent(activity, "GoodCollection", map);
    }

    /**
     * 商品列表搜索结果页
     *
     * @param searchId     本次搜索的唯一ID
     * @param searchQuery  搜索的关键字
     * @param search_type “Input”是手动输入；“Click”是点击热词搜索（如果是静态跳转的界面，该参数为null）
     * @param search_mode 当前页面的类型.A-普通搜索(默认值，不填不报)，
     *                                 B-输入纠错提示搜索（填写为B）
     *                                 C-输入错误提交搜索
     *                                 D-banner点击
     */
    public static void searchResult(Activity activity, String searchId, String searchQuery, String search_type,
                                    String search_mode, boolean has_result, String shop_id) {
        // Six keys are stored, which stays within the threshold of 6 given by capacity 8 and the
        // default load factor 0.75, so the map never resizes.
        HashMap<String, Object> map = new HashMap<String, Object>(8);
        map.put("search_id", searchId);
        map.put("search_query", searchQuery);
        map.put("search_type", search_type);
        map.put("search_mode", search_mode);
        // has_result is autoboxed to a Boolean, so the event carries a boolean value rather than
        // text.
        map.put("has_result", has_result);
        map.put("shop_id", shop_id);
        AnalysisManager.getInstance().trackActionEvent(activity, "PageSearchList", map);
    }

    /**
     * 优惠券券详情页	        打开优惠券详情页做埋点
     *
     * @param couponid      优惠券id
     */
    public static void appCouponCheckItem(Activity activity, String couponid) {
        HashMap<String, Object> map = new HashMap<String, Object>(8);
        map.put("coupon_id", couponid);
        AnalysisManager.getInstance().trackActionEvent(activity, "AppCouponCheckItem", map);
    }

    /**
     * 搜索结果点击埋点，访问商品列表页
     *
     * @param search_query  搜索关键字
     * @param content_id    商品的skuid
     * @param reserved      不上报
     * @param data_code     点击的条目的数据编码
     * @param search_id     搜索结果页会一起格式化打出来
     * @param shop_id       门店id
     */

    public static void searchResultClick(Activity activity, String search_query, String content_id, String reserved,
                                         String data_code, String search_id, String shop_id){
        // search_query and search_id use the same keys as in searchResult, so this click event
        // lines up with the results-page event.
        HashMap<String, Object> map = new HashMap<String, Object>(8);
        map.put("search_query", search_query);
        map.put("content_id", content_id);
        map.put("data_code", data_code);
        map.put("search_id", search_id);
        map.put("shop_id", shop_id);
        AnalysisManager.getInstance().trackActionEvent(activity, "ClickSearchResult", map);
    }

    /**
     * 访问商品列表页
     *
     * @param category_id   二级品类id
     * @param shop_id       门店id
     */
    public static void appViewList(Activity activity, String category_id, String shop_id) {
        HashMap<String, Object> map = new HashMap<String, Object>(8);
        map.put("category_id", category_id);
        map.put("shop_id", shop_id);
        AnalysisManager.getInstance().trackActionEvent(activity, "AppViewlist", map);
    }

}
