package com.cyroza.ecmall.business.login.bean;

import com.cyroza.ecmall.core.task.response.BaseResponse;

/** Reply of upgrading the login password. */
public class UpgradeLoginPwdResponse extends BaseResponse {
}
