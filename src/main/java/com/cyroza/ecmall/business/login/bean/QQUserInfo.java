package com.cyroza.ecmall.business.login.bean;

import java.io.Serializable;

/** The QQ user's nick name and picture, with the login info it came with. */
public class QQUserInfo implements Serializable {
    public String nickname;
    public String figureurl_qq_2;
    public QQLoginInfo qqLoginInfo;
}
