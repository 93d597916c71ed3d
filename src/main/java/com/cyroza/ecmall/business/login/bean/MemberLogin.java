/*
 * Holds the outcome of a member login on top of BaseResponse. It carries account ids and the
 * mobile number, whether a captcha is needed, a failure code, digit and ttl values, and several
 * mobile and tip strings. Most values go through plain accessors, while isRiskIntercepted derives
 * its answer from mobileUseDX.
 */
package com.cyroza.ecmall.business.login.bean;

import com.cyroza.ecmall.core.task.response.BaseResponse;

/**
 * 登录结果
 */
public class MemberLogin extends BaseResponse {

    public String profileID;

    public String appId;

    public String mobile;

    private String failCode;

    public String isNeedCaptcha;

    /**
     * digit and ttl are ints, so they read 0 until their setters are called.
     */
    private int digit;

    private int ttl;

    private String mobileUseDX;

    private boolean isRiskIntercepted;

    public String msgAlertContent;//短信提醒提示语

    private String onlineMoble;

    private String storeMobile;

    private String hqmLoginIntroduce;

    private String hqmBindTips;

    public String getFailCode() {
        return failCode;
    }

    public void setFailCode(String failCode) {
        this.failCode = failCode;
    }

    public String getOnlineMoble() {
        return onlineMoble;
    }

    public void setOnlineMoble(String onlineMoble) {
        this.onlineMoble = onlineMoble;
    }

    public String getStoreMobile() {
        return storeMobile;
    }

    public void setStoreMobile(String storeMobile) {
        this.storeMobile = storeMobile;
    }

    public String getHqmLoginIntroduce() {
        return hqmLoginIntroduce;
    }

    public void setHqmLoginIntroduce(String hqmLoginIntroduce) {
        this.hqmLoginIntroduce = hqmLoginIntroduce;
    }

    public String getHqmBindTips() {
        return hqmBindTips;
    }

    public void setHqmBindTips(String hqmBindTips) {
        this.hqmBindTips = hqmBindTips;
    }

    public int getDigit() {
        return digit;
    }

    public void setDigit(int digit) {
        this.digit = digit;
    }

    public int getTtl() {
        return ttl;
    }

    public void setTtl(int ttl) {
        this.ttl = ttl;
    }

    public String getMobileUseDX() {
        return mobileUseDX;
    }

    public void setMobileUseDX(String mobileUseDX) {
        this.mobileUseDX = mobileUseDX;
    }

    //是否被风控拦截
    public boolean isRiskIntercepted() {
        // Returns true only when mobileUseDX equals "Y" ignoring case, so "y" also gives true.
        // "N", an empty string or null give false, since equalsIgnoreCase returns false for null.
        return "Y".equalsIgnoreCase(getMobileUseDX());
    }
}
