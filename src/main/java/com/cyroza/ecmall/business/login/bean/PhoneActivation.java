package com.cyroza.ecmall.business.login.bean;

import com.cyroza.ecmall.core.task.response.BaseResponse;

/** Reply of activating an account with its phone. */
public class PhoneActivation extends BaseResponse {
    public String loginName;
    public String mobile;
}
