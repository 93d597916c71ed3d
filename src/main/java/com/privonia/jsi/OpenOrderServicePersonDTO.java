/*
 * Holds order summary strings plus two OpenDirectDTO targets, one for the order details and one
 * for the service person.
 */
package com.privonia.jsi;

class OpenOrderServicePersonDTO {
    public OpenDirectDTO openOrderDetailsDto;
    public OpenDirectDTO openServicePersonDto;
    public String orderId;
    public String shopId;
    public String goodsNum;
    public String orderPrice;
    public String orderCreateTime;
    public String orderTitle;
    public String goodsPic;
}
