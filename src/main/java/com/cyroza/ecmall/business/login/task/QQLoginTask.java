/*
 * Login request for a QQ account. It takes the openid and access token from the user info's
 * embedded login info. When both are present, it sends them with the nickname and avatar URL to
 * the QQ login endpoint and parses the reply as QQLoginResponse.
 */
package com.cyroza.ecmall.business.login.task;

import android.content.Context;
import android.text.TextUtils;

import com.cyroza.ecmall.business.login.bean.QQLoginInfo;
import com.cyroza.ecmall.business.login.bean.QQLoginResponse;
import com.cyroza.ecmall.business.login.bean.QQUserInfo;
import com.cyroza.ecmall.business.login.task.base.GLoginBaseTask;
import com.cyroza.ecmall.business.login.util.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class QQLoginTask extends GLoginBaseTask<QQLoginResponse> {
    private Context context;
    private QQLoginInfo loginInfo;
    private QQUserInfo userInfo;

    public QQLoginTask(Context context, QQUserInfo userInfo) {
        super(context);
        this.userInfo = userInfo;
        this.context = context;
        // userInfo must be non-null here, since its login info is read at construction.
        this.loginInfo=userInfo.qqLoginInfo;
    }

    @Override
    public String getServerUrl() {
        return Constants.URL_QQ_LOGIN;
    }

    @Override
    public Class<QQLoginResponse> getTClass() {
        return QQLoginResponse.class;
    }

    @Override
    public String builder() {

        JSONObject jsObject = new JSONObject();
        try {
            // If openid or access_token is empty, no field is added and an empty JSON object is
            // sent. A null nickname or image URL only drops that key.
            if (null != userInfo && !TextUtils.isEmpty(loginInfo.openid) && !TextUtils.isEmpty(loginInfo.access_token)) {
                jsObject.put("openid", loginInfo.openid);
                jsObject.put("access_token", loginInfo.access_token);
                jsObject.put("nickName",userInfo.nickname);
                jsObject.put("imgUrl",userInfo.figureurl_qq_2);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return super.createJsonBuilder(jsObject.toString());
    }

}
