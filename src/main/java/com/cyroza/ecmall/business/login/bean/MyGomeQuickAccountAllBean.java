package com.cyroza.ecmall.business.login.bean;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * Reply of the agreement list of a login screen.
 */
public class MyGomeQuickAccountAllBean {
    public List<MyGomeQuickAccountBean> contentList;

    public static MyGomeQuickAccountAllBean parseMyGomeQuickAccountAllBean(String json) {
        return JSON.parseObject(json, MyGomeQuickAccountAllBean.class);
    }
}
