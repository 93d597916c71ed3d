package com.cyroza.ecmall.business.login.bean;

import com.cyroza.ecmall.core.task.response.BaseResponse;

/** Reply of the Alipay sign request. */
public class AlipaySign extends BaseResponse {
    public String signRequest;
}
