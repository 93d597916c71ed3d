package com.cyroza.mobile.login.config;

/** WeChat login: the app id. */
public class WechatLoginConfig extends BaseLoginConfig {
    public String weixinAppid;
}
