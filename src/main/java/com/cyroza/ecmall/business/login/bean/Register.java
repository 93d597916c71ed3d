/*
 * Builds the JSON request bodies for activation and password reset with fastjson, and parses the
 * activation reply into a PhoneActivation.
 */
package com.cyroza.ecmall.business.login.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * Requests and replies of account activation and of setting a new password.
 */
public class Register {

    public static String createActivateMobile(String mobile, String verifyCode) {
        JSONObject json = new JSONObject();
        json.put("mobile", mobile);
        json.put("verifyCode", verifyCode);
        return json.toJSONString();
    }

    /**
     * Fields that the JSON lacks stay null in the returned PhoneActivation.
     */
    public static PhoneActivation parseActivateMobile(String json) {
        return JSON.parseObject(json, PhoneActivation.class);
    }

    /**
     * The account parameter is sent under the key loginName, so callers must pass the login name
     * here.
     */
    public static String createRequestNewPassword(String account, String mobile, String verifyCode,
                                                  String newPassword, String captcha) {
        JSONObject json = new JSONObject();
        json.put("loginName", account);
        json.put("mobile", mobile);
        json.put("verifyCode", verifyCode);
        json.put("newPassword", newPassword);
        json.put("captcha", captcha);
        return json.toJSONString();
    }
}
