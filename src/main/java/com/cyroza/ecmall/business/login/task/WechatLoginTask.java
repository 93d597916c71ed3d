/*
 * Posts an authorization code to the WECHAT_LOGIN_URL endpoint and maps the reply to WechatResult,
 * with the base built as true, false.
 */
package com.cyroza.ecmall.business.login.task;

import android.content.Context;

import com.cyroza.ecmall.business.login.bean.WechatResult;
import com.cyroza.ecmall.business.login.task.base.GLoginBaseTask;
import com.cyroza.ecmall.business.login.util.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class WechatLoginTask extends GLoginBaseTask<WechatResult> {
    private String mCode;

    public WechatLoginTask(Context context, String code) {
        super(context, true, false);
        this.mCode = code;
    }

    @Override
    public String builder() {
        JSONObject params = new JSONObject();
        try {
            // isOutputResponseJson is always sent as the string "true", not a JSON boolean, next
            // to the code.
            params.put("isOutputResponseJson", "true");
            params.put("code", this.mCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return super.createJsonBuilder(params.toString());
    }

    @Override
    public String getServerUrl() {
        return Constants.WECHAT_LOGIN_URL;
    }

    @Override
    public Class<WechatResult> getTClass() {
        return WechatResult.class;
    }
}
