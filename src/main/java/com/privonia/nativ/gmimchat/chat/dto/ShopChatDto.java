/*
 * A plain mutable pair, the shop's id and one DirectPushDTO for its page, each null until its
 * setter is called; nothing is validated here.
 */
package com.privonia.nativ.gmimchat.chat.dto;

/**
 * The page's request to chat with a shop.
 */
public class ShopChatDto {

    private String shopId;
    private DirectPushDTO openShopDto;

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public DirectPushDTO getOpenShopDto() {
        return openShopDto;
    }

    public void setOpenShopDto(DirectPushDTO openShopDto) {
        this.openShopDto = openShopDto;
    }
}
