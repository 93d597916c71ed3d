package com.cyroza.ecmall.business.login.bean;

import java.io.Serializable;

/** What the QQ SDK hands back after authorisation. */
public class QQLoginInfo implements Serializable {
    public String openid;
    public String access_token;
    public String expires_in;
}
