/*
 * Login request for a Sina Weibo account. It sends the OAuth token's uid as openid, together with
 * the access token, to the Weibo login endpoint and parses the reply as SinaWeiboLoginResponse.
 */
package com.cyroza.ecmall.business.login.task;

import android.content.Context;
import android.text.TextUtils;

import com.cyroza.ecmall.business.login.bean.SinaWeiboLoginResponse;
import com.cyroza.ecmall.business.login.task.base.GLoginBaseTask;
import com.cyroza.ecmall.business.login.util.Constants;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import org.json.JSONException;
import org.json.JSONObject;

public class SinaWeiboLoginTask extends GLoginBaseTask<SinaWeiboLoginResponse> {

    /**
     * Package-private and set once in the constructor; it may be null, which builder handles.
     */
    Oauth2AccessToken token;

    public SinaWeiboLoginTask(Context context, Oauth2AccessToken token) {
        super(context);
        this.token = token;
    }

    @Override
    public String getServerUrl() {
        return Constants.URL_SINAWEIBO_LOGIN;
    }

    @Override
    public Class<SinaWeiboLoginResponse> getTClass() {
        return SinaWeiboLoginResponse.class;
    }

    @Override
    public String builder() {
        JSONObject jsObject = new JSONObject();
        try {
            // Both fields are added only when the token exists and neither its access token nor
            // its uid is empty. Otherwise an empty JSON object is sent.
            if (token != null && !TextUtils.isEmpty(token.getAccessToken()) && !TextUtils.isEmpty(token.getUid())) {
                jsObject.put("openid", token.getUid());
                jsObject.put("access_token", token.getAccessToken());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return super.createJsonBuilder(jsObject.toString());
    }

}
