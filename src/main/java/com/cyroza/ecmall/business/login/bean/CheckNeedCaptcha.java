package com.cyroza.ecmall.business.login.bean;

import com.cyroza.ecmall.core.task.response.BaseResponse;

/** Reply of the captcha check: whether a picture captcha must be typed. */
public class CheckNeedCaptcha extends BaseResponse {
    public String isNeedCaptcha;
}
