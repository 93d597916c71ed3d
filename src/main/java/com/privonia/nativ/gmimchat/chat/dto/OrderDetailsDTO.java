/*
 * Holds the order summary shown in a chat, plus three DirectPushDTO targets for opening the shop,
 * the order details and the service person. Every summary value is text, including price, time and
 * count, so formatting is left to whatever displays them. No field is checked here.
 */
package com.privonia.nativ.gmimchat.chat.dto;

/**
 * The page's request to chat about an order: the order summary and its pages.
 */
public class OrderDetailsDTO {

    private String shopId;
    private String orderId;
    private String orderTitle;
    /**
     * Kept as text and never parsed here, so any currency or decimal format passes through as
     * given.
     */
    private String orderPrice;
    /**
     * The creation time as text, in no fixed format here.
     */
    private String orderCreateTime;
    private String goodsPic;
    /**
     * The item count is also text.
     */
    private String goodsNum;
    /**
     * Each target may be null. When present, it carries route parts to hand to the router.
     */
    private DirectPushDTO openShopDto;
    private DirectPushDTO openOrderDetailsDto;
    private DirectPushDTO openServicePersonDto;

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderTitle() {
        return orderTitle;
    }

    public void setOrderTitle(String orderTitle) {
        this.orderTitle = orderTitle;
    }

    public String getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(String orderPrice) {
        this.orderPrice = orderPrice;
    }

    public String getOrderCreateTime() {
        return orderCreateTime;
    }

    public void setOrderCreateTime(String orderCreateTime) {
        this.orderCreateTime = orderCreateTime;
    }

    public String getGoodsPic() {
        return goodsPic;
    }

    public void setGoodsPic(String goodsPic) {
        this.goodsPic = goodsPic;
    }

    public String getGoodsNum() {
        return goodsNum;
    }

    public void setGoodsNum(String goodsNum) {
        this.goodsNum = goodsNum;
    }

    public DirectPushDTO getOpenShopDto() {
        return openShopDto;
    }

    public void setOpenShopDto(DirectPushDTO openShopDto) {
        this.openShopDto = openShopDto;
    }

    public DirectPushDTO getOpenOrderDetailsDto() {
        return openOrderDetailsDto;
    }

    public void setOpenOrderDetailsDto(DirectPushDTO openOrderDetailsDto) {
        this.openOrderDetailsDto = openOrderDetailsDto;
    }

    public DirectPushDTO getOpenServicePersonDto() {
        return openServicePersonDto;
    }

    public void setOpenServicePersonDto(DirectPushDTO openServicePersonDto) {
        this.openServicePersonDto = openServicePersonDto;
    }
}
