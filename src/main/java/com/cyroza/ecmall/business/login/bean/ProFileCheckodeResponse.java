package com.cyroza.ecmall.business.login.bean;

import com.cyroza.ecmall.core.task.response.BaseResponse;

/** Reply of the picture captcha request: the path of the image. */
public class ProFileCheckodeResponse extends BaseResponse {
    public String photoUrl;
}
