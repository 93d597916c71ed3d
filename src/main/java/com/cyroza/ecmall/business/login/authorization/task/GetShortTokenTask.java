/*
 * Requests a short token for the given app key, secret and device id, and parses the reply into
 * GetShortToken. builder builds the request body from those three values, getServerUrl names the
 * endpoint, and parser delegates to GetShortToken.parse.
 */
package com.cyroza.ecmall.business.login.authorization.task;

import android.content.Context;

import com.cyroza.ecmall.business.login.authorization.bean.GetShortToken;
import com.cyroza.ecmall.business.login.task.base.GLoginBaseHttpsTask;
import com.cyroza.ecmall.business.login.ui.activity.LoginRequestBuilder;
import com.cyroza.ecmall.business.login.util.Constants;

public class GetShortTokenTask extends GLoginBaseHttpsTask {
    private String appKey;

    private String appSecret;

    private String deviceId;

    private Context context;



    @Override
    public Object parser(String response) {
        // Returns null whenever GetShortToken.parse does, so the result must be checked before
        // use.
        return parseShortToken(response);
    }

    public GetShortTokenTask(Context context, boolean isShowLoadingBar, String appKey, String appSecret, String deviceId) {
        super(context, isShowLoadingBar);
        this.context = context;
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.deviceId = deviceId;
    }

    @Override
    public String builder() {
        // Unlike the app-check request, no signature is sent here.
        return super.createJsonBuilder(LoginRequestBuilder.buildProfileJson(appKey, appSecret, deviceId));
    }

    public GetShortToken parseShortToken(String response) {
        return GetShortToken.parse(response);
    }

    @Override
    public String getServerUrl() {
        return Constants.URL_LOGIN_AUTH_GET_SHORT_TOKEN;
    }
}
