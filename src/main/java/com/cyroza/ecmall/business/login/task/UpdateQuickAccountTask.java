/*
 * Fetches quick-account data. It posts a type value built with fastjson and parses the reply into
 * MyGomeQuickAccountAllBean. The bean then goes from onPost through handleResult to
 * onAccountLoaded, which subclasses override to receive it. The "login" initializer on type is
 * always overwritten by the constructor argument, even when that argument is null.
 */
package com.cyroza.ecmall.business.login.task;

import android.content.Context;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.cyroza.ecmall.business.login.bean.MyGomeQuickAccountAllBean;
import com.cyroza.ecmall.business.login.task.base.GLoginBaseTask;
import com.cyroza.ecmall.business.login.util.Constants;

public class UpdateQuickAccountTask extends GLoginBaseTask {

    private String type = "login";

    public UpdateQuickAccountTask(Context context, boolean showProgressDailog, String type) {
        super(context, showProgressDailog);
        this.type = type;
    }

    @Override
    public Object parser(String json) {
        return parseAccount(json);
    }

    public MyGomeQuickAccountAllBean parseAccount(String json) {
        return MyGomeQuickAccountAllBean.parseMyGomeQuickAccountAllBean(json);
    }

    @Override
    public void onPost(boolean isSuccess, Object response, String message) {
        // The cast allows a null response. handleResult ignores the success flag and message, so
        // onAccountLoaded receives the bean, or null, whether or not the request succeeded.
        handleResult(isSuccess, (MyGomeQuickAccountAllBean) response, message);
    }

    public void handleResult(boolean isSuccess, MyGomeQuickAccountAllBean response, String message) {
        onAccountLoaded(response);
    }

    public void onAccountLoaded(MyGomeQuickAccountAllBean response) {
    }

    @Override
    public String getServerUrl() {
        return Constants.URL_UPDATE;
    }

    @Override
    public String builder() {
        // This is fastjson's JSONObject, unlike the org.json objects used by the other tasks here.
        JSONObject jsObject = new JSONObject();
        try {
            jsObject.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return super.createJsonBuilder(jsObject.toString());
    }
}
