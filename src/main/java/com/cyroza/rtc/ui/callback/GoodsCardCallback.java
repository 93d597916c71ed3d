/*
 * Click callbacks for the goods card UI: goods card, price ranking, shopping cart and goods icon,
 * plus meeting end. Each receives a context, a card URL and a type code, and the first three also
 * receive the GoodsInfo.
 */
package com.cyroza.rtc.ui.callback;

import android.content.Context;

import com.cyroza.rtc.model.GoodsInfo;

public interface GoodsCardCallback {

    /**
     * 商品卡片点击事件
     */
    void goodsCardClick(Context context, String cardUrl, int type, GoodsInfo infos);

    /**
     * 价格榜点击事件
     */
    void goodsRankClick(Context context, String cardUrl, int type, GoodsInfo infos);

    /**
     * 购物车点击事件
     */
    void clickShopCart(Context context, String cardUrl, int type, GoodsInfo infos);

    /**
     * 会议结束事件
     */
    void videoMeetingOver(Context context, String cardUrl, int type);

    /**
     * 商品icon点击事件
     */
    void goodsIconClick(Context context, String cardUrl, int type);

}
