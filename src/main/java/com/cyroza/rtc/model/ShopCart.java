/*
 * Holds one shopping cart summary for display: customer, discount, total and item count as
 * ready-made strings, plus the guide's name and role, the line items and a local position. Prices
 * and counts stay as text, so no arithmetic happens here.
 */
package com.cyroza.rtc.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class ShopCart implements Serializable {

    private String customerName = "";     //用户名称/会员名称/会员昵称
    private String reducedPrice = "";     //优惠金额
    private String totalPrice = "";      //总金额
    private String goodsTotalNum = "";//商品总数量
    /**
     * Stays at -1 until setIndex runs, a value no list position can take.
     */
    private int index = -1; //本地记录位置
    private String guideName = "";    //导购名称
    private String guideRole = "";    //导购角色名称

    /**
     * Unlike the string fields, this starts as null, so callers must check it before iterating.
     */
    private List<GoodsInfo> goodsList = null;//商品明细

    public String getCustomerName() {
        // Returns "" when the field is null, since TextUtils.isEmpty(null) is true; an empty
        // string passes through unchanged.
        if (customerName==null&&TextUtils.isEmpty(customerName)){
            return "";
        }
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getGuideName() {
        // The guide name and role getters turn null into "" as well. The price and count getters
        // do not, so they return null after a null setter call.
        return guideName == null ? "" : guideName;
    }

    public void setGuideName(String guideName) {
        this.guideName = guideName;
    }

    public String getGuideRole() {
        return guideRole == null ? "" : guideRole;
    }

    public void setGuideRole(String guideRole) {
        this.guideRole = guideRole;
    }

    public List<GoodsInfo> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<GoodsInfo> goodsList) {
        this.goodsList = goodsList;
    }

    public String getReducedPrice() {
        return reducedPrice;
    }

    public void setReducedPrice(String reducedPrice) {
        this.reducedPrice = reducedPrice;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getGoodsTotalNum() {
        return goodsTotalNum;
    }

    public void setGoodsTotalNum(String goodsTotalNum) {
        this.goodsTotalNum = goodsTotalNum;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Omits guideName and guideRole. goodsList prints through List.toString, giving "null" when
     * the list was never set.
     */
    @Override
    public String toString() {
        return "ShopCart{" +
                "customerName='" + customerName + '\'' +
                ", reducedPrice='" + reducedPrice + '\'' +
                ", totalPrice='" + totalPrice + '\'' +
                ", goodsTotalNum='" + goodsTotalNum + '\'' +
                ", index=" + index +
                ", goodsList=" + goodsList +
                '}';
    }

}
