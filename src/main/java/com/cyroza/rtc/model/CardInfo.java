/*
 * Serializable bean for a card: an int card type and action type, an optional ShopCart and an
 * extra string.
 */
package com.cyroza.rtc.model;

import java.io.Serializable;

public class CardInfo implements Serializable {

    private int cardType;
    private int actionType;
    private ShopCart shopCart;
    private String extra;

    /**
     * Starts with zero types, no ShopCart and an empty extra string, so getExtra returns non-null
     * until setExtra stores null.
     */
    public CardInfo() {
        cardType = 0;
        actionType = 0;
        shopCart = null;
        extra = "";
    }

    public int getActionType() {
        return actionType;
    }

    public int getCardType() {
        return cardType;
    }

    public String getExtra() {
        return extra;
    }

    public ShopCart getShopCart() {
        return shopCart;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setShopCart(ShopCart shopCart) {
        this.shopCart = shopCart;
    }

    @Override
    public String toString() {
        // The ShopCart is printed through its own toString, or as null when unset.
        return "CardInfo{" +
                "cardType=" + cardType +
                ", actionType=" + actionType +
                ", shopCart=" + shopCart +
                ", extra='" + extra + '\'' +
                '}';
    }
}
