/*
 * Holds the poster content that Nativegmshare.createPoster passes to the open ShareDialog.Builder.
 * It joins the fields of the goods and shop poster beans and adds an activity name, so a single
 * type covers every posterType named in the class comment. Only posterType, posterImgUrl,
 * minProgramImg and activityName have setters.
 */
package com.privonia.nativ.gmshare.Bean;

import java.io.Serializable;

/**
 * 海报: posterType "goods" (商品), "shop" (店铺) or "activity" (活动), and the texts and images of
 * that poster.
 */
public class PosterInfoBean implements Serializable {
    //海报图类型
    private String posterType;
    //海报图url
    private String posterImgUrl;
    //小程序码
    private String minProgramImg;
    //活动名称
    private String activityName;
    //店铺logo图
    private String shopLogoUrl;
    //店铺名称
    private String shopName;
    //店铺地址
    private String shopAddress;
    //商品标题
    private String goodsTitle;
    //商品价格
    private String goodsPrice;

    public String getPosterType() {
        return posterType;
    }

    public void setPosterType(String posterType) {
        this.posterType = posterType;
    }

    public String getPosterImgUrl() {
        return posterImgUrl;
    }

    public void setPosterImgUrl(String posterImgUrl) {
        this.posterImgUrl = posterImgUrl;
    }


    public String getMinProgramImg() {
        return minProgramImg;
    }

    public void setMinProgramImg(String minProgramImg) {
        this.minProgramImg = minProgramImg;
    }


    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    /**
     * From here on there are only getters: with the no-argument constructor and the setters, the
     * shop and goods fields stay null unless the instance is deserialized or set reflectively.
     */
    public String getShopLogoUrl() {
        return shopLogoUrl;
    }

    public String getShopName() {
        return shopName;
    }

    public String getShopAddress() {
        return shopAddress;
    }

    public String getGoodsTitle() {
        return goodsTitle;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }
}
