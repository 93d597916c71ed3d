/*
 * Carries the data of a goods poster: poster type and image, shop logo and name, mini-program code
 * image, goods title and price. Only getters exist and there is no constructor taking values, so
 * the fields are filled only when an instance is deserialized or set reflectively.
 */
package com.privonia.nativ.gmshare.Bean;

import java.io.Serializable;

/**
 * 商品海报
 */
public class GoodsPosterBean implements Serializable {
    //海报图类型
    private String posterType;
    //海报图url
    private String posterImgUrl;
    //店铺logo图
    private String shopLogoUrl;
    //店铺名称
    private String shopName;
    //小程序码
    private String minProgramImg;
    //商品标题
    private String goodsTitle;
    //商品价格
    private String goodsPrice;

    public String getPosterType() {
        return posterType;
    }

    public String getPosterImgUrl() {
        return posterImgUrl;
    }

    public String getShopLogoUrl() {
        return shopLogoUrl;
    }

    public String getShopName() {
        return shopName;
    }

    public String getMinProgramImg() {
        return minProgramImg;
    }

    public String getGoodsTitle() {
        return goodsTitle;
    }

    /**
     * Price is returned as the raw string stored, with no number parsing or formatting.
     */
    public String getGoodsPrice() {
        return goodsPrice;
    }
}
