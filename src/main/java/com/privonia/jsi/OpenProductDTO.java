/*
 * Holds goods summary strings plus OpenDirectDTO targets for the goods details and the shop.
 */
package com.privonia.jsi;

class OpenProductDTO {
    public OpenDirectDTO openGoodsDetailsDto;
    public OpenDirectDTO openShopDto;
    public String goodsId;
    public String shopId;
    public String goodsTitle;
    public String goodsPrice;
    public String goodsPic;
}
