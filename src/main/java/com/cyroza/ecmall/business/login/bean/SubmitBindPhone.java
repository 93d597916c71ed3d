package com.cyroza.ecmall.business.login.bean;

import com.cyroza.ecmall.core.task.response.BaseResponse;

/** Reply of binding a phone after a third-party login. */
public class SubmitBindPhone extends BaseResponse {
    public String isNewUser;
}
