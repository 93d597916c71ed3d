/*
 * Third-party login reply; isBindUser, isActivateUser and identifyLevel arrive as strings.
 */
package com.cyroza.ecmall.business.login.bean;

import com.cyroza.ecmall.core.task.response.BaseResponse;

/** Reply of a third-party login. */
public class WechatResult extends BaseResponse {
    public String isBindUser;
    public String isActivateUser;
    public String identifyLevel;
}
