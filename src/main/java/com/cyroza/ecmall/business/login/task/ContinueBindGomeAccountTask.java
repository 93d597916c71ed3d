/*
 * Posts mobile and from as a two-field JSON object to the continue-binding URL and reads the reply
 * as a BaseResponse.
 */
package com.cyroza.ecmall.business.login.task;

import android.content.Context;

import com.cyroza.ecmall.business.login.task.base.GLoginBaseTask;
import com.cyroza.ecmall.business.login.util.Constants;
import com.cyroza.ecmall.core.task.response.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class ContinueBindGomeAccountTask extends GLoginBaseTask<BaseResponse> {
    private String from;
    private String mobile;

    @Override
    public String getServerUrl() {
        return Constants.URL_CONTINUE_BIND_GOME_ACCOUNT;
    }

    public ContinueBindGomeAccountTask(Context context, boolean isLoading, String mobile, String from) {
        super(context, isLoading);
        this.mobile = mobile;
        this.from = from;
    }

    @Override
    public String builder() {
        JSONObject params = new JSONObject();
        // A null mobile or from is left out of the body, since org.json's put with a null value
        // removes the key rather than throwing.
        try {
            params.put("mobile", this.mobile);
            params.put("from", this.from);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return super.createJsonBuilder(params.toString());
    }

    @Override
    public Class<BaseResponse> getTClass() {
        return BaseResponse.class;
    }
}
