/*
 * Serializable container for extra call data: an int extraType plus optional GoodsInfo, CardInfo
 * and TransInfo objects, each null until its setter runs.
 */
package com.cyroza.rtc.model;

import java.io.Serializable;

/**
 * 其他数据，包括卡片和商品信息
 */
public class GMData implements Serializable {

    private int extraType;
    private GoodsInfo goods;
    private CardInfo cardInfo;
    private TransInfo transInfo;

    /**
     * Declares no toString, so where it is concatenated, as in MeetingParams.toString, it prints
     * as class name and hash code.
     */
    public GMData() {
        extraType = 0;
        goods = null;
        cardInfo = null;
        transInfo = null;
    }

    public CardInfo getCardInfo() {
        return cardInfo;
    }

    public int getExtraType() {
        return extraType;
    }

    public GoodsInfo getGoods() {
        return goods;
    }

    public TransInfo getTransInfo() {
        return transInfo;
    }

    public void setCardInfo(CardInfo cardInfo) {
        this.cardInfo = cardInfo;
    }

    public void setExtraType(int extraType) {
        this.extraType = extraType;
    }

    public void setGoods(GoodsInfo goods) {
        this.goods = goods;
    }

    public void setTransInfo(TransInfo transInfo) {
        this.transInfo = transInfo;
    }
}
