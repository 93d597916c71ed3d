/*
 * A mutable holder with plain getters and setters and no checks or defaults, so each field stays
 * null until its setter runs. The goods fields are all strings, and the two DirectPushDTO
 * references stand for the shop page and the goods detail page of the same request.
 */
package com.privonia.nativ.gmimchat.chat.dto;

/**
 * The page's request to chat about a product: the goods summary and its pages.
 */
public class ProductDetailsDTO {

    private String shopId;
    private String goodsId;
    private String goodsTitle;
    /**
     * Kept as text, not a number: nothing here parses the price or checks its format.
     */
    private String goodsPrice;
    private String goodsPic;
    /**
     * Set separately from the goods page, so either one may be left null.
     */
    private DirectPushDTO openShopDto;
    private DirectPushDTO openGoodsDetailsDto;

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsTitle() {
        return goodsTitle;
    }

    public void setGoodsTitle(String goodsTitle) {
        this.goodsTitle = goodsTitle;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public String getGoodsPic() {
        return goodsPic;
    }

    public void setGoodsPic(String goodsPic) {
        this.goodsPic = goodsPic;
    }

    public DirectPushDTO getOpenShopDto() {
        return openShopDto;
    }

    public void setOpenShopDto(DirectPushDTO openShopDto) {
        this.openShopDto = openShopDto;
    }

    public DirectPushDTO getOpenGoodsDetailsDto() {
        return openGoodsDetailsDto;
    }

    public void setOpenGoodsDetailsDto(DirectPushDTO openGoodsDetailsDto) {
        this.openGoodsDetailsDto = openGoodsDetailsDto;
    }
}
