/*
 * Carries shop poster data: poster type and image, shop logo, name and address, and the
 * mini-program code image. Only getters exist and it is Serializable, so the fields are filled
 * only when an instance is deserialized or set reflectively.
 */
package com.privonia.nativ.gmshare.Bean;

import java.io.Serializable;

/**
 * 店铺海报
 */
public class ShopPosterBean implements Serializable {
    //海报图类型
    private String posterType;
    //海报图url
    private String posterImgUrl;
    //店铺logo图
    private String shopLogoUrl;
    //店铺名称
    private String shopName;
    //店铺地址
    private String shopAddress;
    //小程序码
    private String minProgramImg;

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

    public String getShopAddress() {
        return shopAddress;
    }

    public String getMinProgramImg() {
        return minProgramImg;
    }


}
