package com.cyroza.ecmall.business.login.bean;

import java.io.Serializable;

/** One entry of the third-party login row. */
public class ThirdLogin implements Serializable {
    public String loginCode;
    public String loginName;
    public String imgPath;
}
