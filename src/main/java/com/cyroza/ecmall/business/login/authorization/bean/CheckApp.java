/*
 * Turns a raw server reply into a CheckApp result. JsonResult supplies the success flag and the
 * session-expiry state, and its content object supplies the failure details and app fields.
 * Callers must handle a null return.
 */
package com.cyroza.ecmall.business.login.authorization.bean;

import com.cyroza.ecmall.business.login.bean.BaseData;
import com.cyroza.ecmall.core.task.response.JsonResult;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 校验App的结果
 */
public class CheckApp extends BaseData implements Serializable {

    public String success; // Y: 成功、N:失败

    public String failReason; // 失败原因

    public String failCode; // 错误码

    public String sessionExpired;// 用户session是否过期

    public String serverTime; // 服务器时间


    public String packageName; // apk包名

    public String url;

    public String appName; // 应用名


    /**
     * Returns null for a null, empty or literal "FAIL" reply. It also returns null when the reply
     * has no content object, even though success and sessionExpired were already read by then.
     */
    public static CheckApp parse(String jsString) {
        if (jsString == null || jsString.length() == 0 || "FAIL".equals(jsString))
            return null;

        JsonResult jsonResult = new JsonResult(jsString);

        CheckApp checkApp = new CheckApp();
        checkApp.sessionExpired = jsonResult.getIsSessionExpired();
        // Success is taken from JsonResult rather than from the content, and is stored as "Y" or
        // "N".
        checkApp.success = jsonResult.isSuccess ? "Y" : "N";

        JSONObject jsonObject = jsonResult.jsContent;
        if (jsonObject == null) {
            return null;
        }

        checkApp.failReason = jsonObject.optString("failReason");
        checkApp.failCode = jsonObject.optString("failCode");

        checkApp.appName = jsonObject.optString("appName");
        checkApp.packageName = jsonObject.optString("packageName");
        checkApp.serverTime = jsonObject.optString("serverTime");
        checkApp.url = jsonObject.optString("url");

        return checkApp;
    }
}
