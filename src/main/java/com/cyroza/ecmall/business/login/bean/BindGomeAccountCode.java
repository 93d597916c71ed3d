package com.cyroza.ecmall.business.login.bean;

import com.alibaba.fastjson.JSON;
import com.cyroza.ecmall.core.task.response.BaseResponse;

import java.util.List;

/**
 * Reply of a bind-code request: the account the phone already belongs to, and why it can't be
 * bound.
 */
public class BindGomeAccountCode extends BaseResponse {
    public String bindUser;
    public String bindTitle;
    public String isNewUser;
    public List<CheckReason> checkReason;

    public static BindGomeAccountCode parseBindGomeAccountCode(String json) {
        return JSON.parseObject(json, BindGomeAccountCode.class);
    }
}
