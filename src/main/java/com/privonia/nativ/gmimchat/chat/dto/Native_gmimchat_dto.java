package com.privonia.nativ.gmimchat.chat.dto;

import java.util.List;

/**
 * The page's request for a group chat: the members' user keys, the shop and the order.
 */
public class Native_gmimchat_dto {

    private List<String> userKeys;
    private String shopId;
    private String orderId;

    public List<String> getUserKeys() {
        return userKeys;
    }

    public void setUserKeys(List<String> userKeys) {
        this.userKeys = userKeys;
    }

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
}
