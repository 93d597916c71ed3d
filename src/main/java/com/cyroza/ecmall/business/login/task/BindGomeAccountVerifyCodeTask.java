/*
 * Sends a code and a from value to its account-binding verify-code URL and reads the reply as a
 * BaseResponse. The body goes through FindPassWordEntity.createRequestJson, then the base
 * createJsonBuilder.
 */
package com.cyroza.ecmall.business.login.task;

import android.content.Context;

import com.cyroza.ecmall.business.login.bean.FindPassWordEntity;
import com.cyroza.ecmall.business.login.task.base.GLoginBaseTask;
import com.cyroza.ecmall.business.login.util.Constants;
import com.cyroza.ecmall.core.task.response.BaseResponse;

import java.util.HashMap;
import java.util.Map;

public class BindGomeAccountVerifyCodeTask extends GLoginBaseTask<BaseResponse> {
    private String code;
    private String from;

    @Override
    public String getServerUrl() {
        return Constants.URL_BIND_GOME_ACCOUNT_VERIFY_CODE;
    }

    public BindGomeAccountVerifyCodeTask(Context context, boolean isLoading, String code, String from) {
        super(context, isLoading);
        this.code = code;
        this.from = from;
    }

    @Override
    public String builder() {
        // The map lets createRequestJson lay out the fields; a null code or from is put into the
        // map as it is.
        Map<String, String> paramsOri = new HashMap<>();
        paramsOri.put("code", this.code);
        paramsOri.put("from", this.from);
        return super.createJsonBuilder(FindPassWordEntity.createRequestJson(paramsOri));
    }

    @Override
    public Class<BaseResponse> getTClass() {
        return BaseResponse.class;
    }
}
