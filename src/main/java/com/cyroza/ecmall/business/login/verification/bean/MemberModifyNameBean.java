package com.cyroza.ecmall.business.login.verification.bean;

import com.cyroza.ecmall.core.task.response.BaseResponse;

/** Reply of the member card name change. */
public class MemberModifyNameBean extends BaseResponse {
    public String cardUserNameTip;
}
