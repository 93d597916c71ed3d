/*
 * Request task that posts a single verification code to the force-bind-phone endpoint and parses
 * the reply as a generic BaseResponse. builder wraps the code in a JSON object and passes its text
 * to the base task's createJsonBuilder.
 */
package com.cyroza.ecmall.business.login.task;

import android.content.Context;

import com.cyroza.ecmall.business.login.task.base.GLoginBaseTask;
import com.cyroza.ecmall.business.login.util.Constants;
import com.cyroza.ecmall.core.task.response.BaseResponse;

import org.json.JSONObject;

public class ForceBindPhoneTask extends GLoginBaseTask<BaseResponse> {

    private String code;

    public ForceBindPhoneTask(Context context, boolean flag, String code) {
        super(context,flag);
        this.code = code;
    }

    @Override
    public String getServerUrl() {
        return Constants.URL_FORCE_BIND_PHONE;
    }

    @Override
    public Class<BaseResponse> getTClass() {
        return BaseResponse.class;
    }

    @Override
    public String builder() {
        JSONObject json = new JSONObject();
        // A null code makes put drop the key. Any exception is only logged, and the object built
        // so far is still sent.
        try {
            json.put("code",code);
        } catch (Exception e){
            e.printStackTrace();
        }
        return super.createJsonBuilder(json.toString());
    }
}
