package com.cyroza.ecmall.business.login.bean;

import com.cyroza.ecmall.core.task.response.BaseResponse;

/** Reply of the login logo request. */
public class LoginIconV2Response extends BaseResponse {
    public String logoUrl;

    public String getLogoUrl() {
        return logoUrl;
    }
}
