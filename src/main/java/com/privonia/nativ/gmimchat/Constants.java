/*
 * Build type keys and the goods root URL for each; as interface fields they are all public static
 * final.
 */
package com.privonia.nativ.gmimchat;

import com.cyroza.ecmall.frame.app.GFrameApp;

public interface Constants {

    // 商品相关的host
    String GOODS_BUILD_TYPE_RELEASE = "release";
    String GOODS_BUILD_TYPE_UAT = "uat";
    String GOODS_BUILD_TYPE_SIT = "sit";
    String GOODS_BUILD_TYPE_DEBUG = "debug";

    String GOODS_ROOT_URL_RELEASE = "microapp://com.gm.microapp.mall/#";
    /**
     * These three values come from GFrameApp.backend when the interface is first initialized,
     * while the release URL is a fixed string.
     */
    String GOODS_ROOT_URL_UAT = GFrameApp.backend("http://uat-shop.example");
    String GOODS_ROOT_URL_SIT = GFrameApp.backend("http://sit-shop.example");
    String GOODS_ROOT_URL_DEBUG = GFrameApp.backend("http://10.115.91.39:31638");

}
