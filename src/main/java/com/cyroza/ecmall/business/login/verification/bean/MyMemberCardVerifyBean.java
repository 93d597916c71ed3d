package com.cyroza.ecmall.business.login.verification.bean;

import com.cyroza.ecmall.core.task.response.BaseResponse;

/** Reply of the member card binding info. */
public class MyMemberCardVerifyBean extends BaseResponse {
    public String activeMobileTip;
}
