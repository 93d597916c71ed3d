/*
 * Parses the reply to a short-token request into a GetShortToken. Success and session expiry come
 * from JsonResult; the token, its expiry and the failure details come from the content object. A
 * null result means the reply was empty, was "FAIL" or carried no content.
 */
package com.cyroza.ecmall.business.login.authorization.bean;

import com.cyroza.ecmall.business.login.bean.BaseData;
import com.cyroza.ecmall.core.task.response.JsonResult;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 获取授权码
 */
public class GetShortToken extends BaseData implements Serializable {

    public String success; // Y: 成功、N:失败

    public String failReason; // 失败原因

    public String failCode; // 错误码

    public String sessionExpired;// 用户session是否过期

    public String serverTime; // 服务器时间

    public String expireTime; // 过期时间

    public String tokenCode; // token码


    public static GetShortToken parse(String jsString) {
        if (jsString == null || jsString.length() == 0 || "FAIL".equals(jsString))
            return null;

        JsonResult jsonResult = new JsonResult(jsString);

        GetShortToken getShortToken = new GetShortToken();
        getShortToken.sessionExpired = jsonResult.getIsSessionExpired();
        getShortToken.success = jsonResult.isSuccess ? "Y" : "N";

        JSONObject jsonObject = jsonResult.jsContent;

        if (jsonObject == null) {
            return null;
        }

        getShortToken.failReason = jsonObject.optString("failReason");
        getShortToken.failCode = jsonObject.optString("failCode");

        // The wire keys are lowercase "tcode" and "expiretime", unlike the field names. optString
        // leaves a field empty when its key is absent.
        getShortToken.tokenCode = jsonObject.optString("tcode");
        getShortToken.expireTime = jsonObject.optString("expiretime");
        getShortToken.serverTime = jsonObject.optString("serverTime");

        return getShortToken;
    }
}
