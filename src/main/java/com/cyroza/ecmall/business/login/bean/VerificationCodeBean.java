package com.cyroza.ecmall.business.login.bean;

import com.cyroza.ecmall.core.task.response.BaseResponse;

/** Reply of a verification code check. */
public class VerificationCodeBean extends BaseResponse {
    public String getFailCode() {
        return failCode;
    }
}
