package com.cyroza.ecmall.business.login.verification.bean;

import com.cyroza.ecmall.core.task.response.BaseResponse;

/** Reply of the member card code request. */
public class MyMemberCardSendCodeBean extends BaseResponse {
    public int ttl;
}
