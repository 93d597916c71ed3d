package com.elvitec.business.cashiersdk.entity;

/** WeChat pay parameters from the payment gateway (sdkInfo.key). */
public class WxPayEntity {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
}
