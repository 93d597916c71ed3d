package com.cyroza.ecmall.business.login.bean;

/** Request of the SMS login, serialised as JSON. */
public class FastLoginBean {
    public String reqTime;
    public String mobile;
    public String verifyCode;
    public String type;
    public String captcha;
    public String requestId;
    public String invokeFrom;
    public String appId;
}
