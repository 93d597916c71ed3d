package com.cyroza.ecmall.business.login.bean;

import com.cyroza.ecmall.core.task.response.BaseResponse;

/** Reply of a code request or a password reset. */
public class GetActivateCode extends BaseResponse {
}
