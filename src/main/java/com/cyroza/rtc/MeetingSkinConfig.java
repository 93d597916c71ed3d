/*
 * Mutable holder of meeting UI skin settings: a theme colour string, integer values for images and
 * ringtones, a two-stop shop-cart gradient, and two flags for hiding buttons. Every field has a
 * plain getter, and all but the gradient have a plain setter. The gradient's start and end are
 * written together through setShopCartLayerColor. Nothing is validated: unset ints stay 0, flags
 * stay false and themeColor stays null.
 */
package com.cyroza.rtc;

public class MeetingSkinConfig {
    public int getCalledRingName() {
        return calledRingName;
    }

    public int getCallingRingName() {
        return callingRingName;
    }

    public int getGoodsFullImage() {
        return goodsFullImage;
    }

    public int getGoodsTopImage() {
        return goodsTopImage;
    }

    public int getHolderImage() {
        return holderImage;
    }

    public int getRenderNameBgImage() {
        return renderNameBgImage;
    }

    public int getRenderNameInviteBgImage() {
        return renderNameInviteBgImage;
    }

    public int getSendMsgBgImage() {
        return sendMsgBgImage;
    }

    public int getShopCartLayerEndColor() {
        return shopCartLayerEndColor;
    }

    public int getShopCartLayerStartColor() {
        return shopCartLayerStartColor;
    }

    public int getShopcartImage() {
        return shopcartImage;
    }

    public int getSingleRingName() {
        return singleRingName;
    }

    /**
     * Null until setThemeColor is called, and the string format is never checked here.
     */
    public String getThemeColor() {
        return themeColor;
    }

    public boolean isHideBeautyBtnInManger() {
        return hideBeautyBtnInManger;
    }

    public boolean isHideInviteBtnInManager() {
        return hideInviteBtnInManager;
    }

    public void setCalledRingName(int calledRingName) {
        this.calledRingName = calledRingName;
    }

    public void setCallingRingName(int callingRingName) {
        this.callingRingName = callingRingName;
    }

    public void setGoodsFullImage(int goodsFullImage) {
        this.goodsFullImage = goodsFullImage;
    }

    public void setGoodsTopImage(int goodsTopImage) {
        this.goodsTopImage = goodsTopImage;
    }

    public void setHideBeautyBtnInManger(boolean hideBeautyBtnInManger) {
        this.hideBeautyBtnInManger = hideBeautyBtnInManger;
    }

    public void setHideInviteBtnInManager(boolean hideInviteBtnInManager) {
        this.hideInviteBtnInManager = hideInviteBtnInManager;
    }

    public void setHolderImage(int holderImage) {
        this.holderImage = holderImage;
    }

    public void setRenderNameBgImage(int renderNameBgImage) {
        this.renderNameBgImage = renderNameBgImage;
    }

    public void setRenderNameInviteBgImage(int renderNameInviteBgImage) {
        this.renderNameInviteBgImage = renderNameInviteBgImage;
    }

    public void setSendMsgBgImage(int sendMsgBgImage) {
        this.sendMsgBgImage = sendMsgBgImage;
    }

    /**
     * Start and end can only be written as a pair. A caller changing one must pass the current
     * value of the other, e.g. setShopCartLayerColor(newStart, getShopCartLayerEndColor()).
     */
    public void setShopCartLayerColor(int shopCartLayerStartColor, int shopCartLayerEndColor) {
        this.shopCartLayerStartColor = shopCartLayerStartColor;
        this.shopCartLayerEndColor = shopCartLayerEndColor;
    }

    public void setShopcartImage(int shopcartImage) {
        this.shopcartImage = shopcartImage;
    }

    public void setSingleRingName(int singleRingName) {
        this.singleRingName = singleRingName;
    }

    /**
     * Stores the string as given, including null or an empty value.
     */
    public void setThemeColor(String themeColor) {
        this.themeColor = themeColor;
    }

    /**
     * Built by concatenation, so a null themeColor prints as the text null inside the quotes, and
     * every int and flag appears with its current value.
     */
    @Override
    public String toString() {
        return "MeetingSkinConfig{" +
                "themeColor='" + themeColor + '\'' +
                ", renderNameBgImage=" + renderNameBgImage +
                ", renderNameInviteBgImage=" + renderNameInviteBgImage +
                ", sendMsgBgImage=" + sendMsgBgImage +
                ", shopcartImage=" + shopcartImage +
                ", goodsFullImage=" + goodsFullImage +
                ", goodsTopImage=" + goodsTopImage +
                ", shopCartLayerStartColor=" + shopCartLayerStartColor +
                ", shopCartLayerEndColor=" + shopCartLayerEndColor +
                ", singleRingName=" + singleRingName +
                ", callingRingName=" + callingRingName +
                ", calledRingName=" + calledRingName +
                ", holderImage=" + holderImage +
                ", hideInviteBtnInManager=" + hideInviteBtnInManager +
                ", hideBeautyBtnInManger=" + hideBeautyBtnInManger +
                '}';
    }

    /**
     * Kept as text, unlike the gradient colours, which are stored as ints.
     */
    private String themeColor;
    private int renderNameBgImage;
    private int renderNameInviteBgImage;
    private int sendMsgBgImage;
    /**
     * 购物车
     */
    private int shopcartImage;
    /**
     * 商品空
     */
    private int goodsFullImage;
    /**
     * 商品
     */
    private int goodsTopImage;
    /**
     * 购物车渐变色
     */
    private int shopCartLayerStartColor;
    /**
     * End stop of the gradient that starts at the field above; only setShopCartLayerColor writes
     * it.
     */
    private int shopCartLayerEndColor;

    /**
     * 单人呼叫铃声
     */
    private int singleRingName;
    /**
     * 多人呼叫铃声
     */
    private int callingRingName;
    /**
     * 多人受呼铃声
     */
    private int calledRingName;

    /**
     * 背景图
     */
    private int holderImage;

    /**
     * 详情界面隐藏
     */
    private boolean hideInviteBtnInManager;
    /**
     * Read through isHideBeautyBtnInManger and false by default, like the invite flag above.
     */
    private boolean hideBeautyBtnInManger;
}
