/*
 * Sends an app-check request and parses the reply into CheckApp. The constructor stores the app
 * key, secret, device id and signature. builder turns these into the request body, getServerUrl
 * names the endpoint, and parser hands the reply to CheckApp.parse.
 */
package com.cyroza.ecmall.business.login.authorization.task;

import android.content.Context;

import com.cyroza.ecmall.business.login.authorization.bean.CheckApp;
import com.cyroza.ecmall.business.login.task.base.GLoginBaseHttpsTask;
import com.cyroza.ecmall.business.login.ui.activity.LoginRequestBuilder;
import com.cyroza.ecmall.business.login.util.Constants;

/**
 * 校验App的请求
 */
public class CheckAppTask extends GLoginBaseHttpsTask {
    private String appKey;

    private String appSecret;

    private String deviceId;

    private String signature;

    private Context context;



    /**
     * May return null, because CheckApp.parse does so for empty, "FAIL" or content-less replies.
     */
    @Override
    public Object parser(String response) {
        return parseCheckApp(response);
    }

    public CheckAppTask(Context context, boolean isShowLoadingBar, String appKey, String appSecret, String deviceId, String signature) {
        super(context, isShowLoadingBar);
        this.context = context;
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.deviceId = deviceId;
        this.signature = signature;
    }

    @Override
    public String builder() {
        // The signature is part of this body, and the whole body is wrapped by the base task's
        // createJsonBuilder.
        return super.createJsonBuilder(LoginRequestBuilder.buildDeviceRegisterJson(appKey, appSecret, deviceId, signature));
    }

    public CheckApp parseCheckApp(String response) {
        return CheckApp.parse(response);
    }

    @Override
    public String getServerUrl() {
        return Constants.URL_LOGIN_AUTH_CHECK_APP;
    }
}
