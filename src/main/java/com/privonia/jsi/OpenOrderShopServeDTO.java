/*
 * Holds order summary strings plus two OpenDirectDTO targets, one for the order details and one
 * for the shop.
 */
package com.privonia.jsi;

class OpenOrderShopServeDTO {
    public OpenDirectDTO openOrderDetailsDto;
    public OpenDirectDTO openShopDto;
    public String orderId;
    public String shopId;
    public String goodsNum;
    public String orderPrice;
    public String orderCreateTime;
    public String orderTitle;
    public String goodsPic;
}
