package com.cyroza.mobile.login.config;

/** Weibo login: the app key, the redirect URL and the scope. */
public class WeiboLoginConfig extends BaseLoginConfig {
    public String appKey;
    public String redirectUrl;
    public String scope;
}
