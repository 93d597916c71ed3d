package com.cyroza.mobile.login.config;

/** QQ login: the app id and the scope asked for. */
public class QQLoginConfig extends BaseLoginConfig {
    public String qqAppid;
    public String qqScope;
}
