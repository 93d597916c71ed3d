package com.cyroza.ecmall.business.login.bean;

import com.cyroza.ecmall.core.task.response.BaseResponse;

/** Reply of the SMS code request. */
public class VerifyCodeResponse extends BaseResponse {
    public String mobileUseDX;
    public String appId;
}
