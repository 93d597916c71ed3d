/*
 * Posts an authorization code to its login endpoint as a one-field JSON body, and the base task
 * maps the reply to AlipayLoginResponse through getTClass.
 */
package com.cyroza.ecmall.business.login.task;

import android.content.Context;

import com.cyroza.ecmall.business.login.bean.AlipayLoginResponse;
import com.cyroza.ecmall.business.login.task.base.GLoginBaseTask;
import com.cyroza.ecmall.business.login.util.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class AlipayLoginTask extends GLoginBaseTask<AlipayLoginResponse> {
    private String authCode = "";
    /**
     * Public static and not final, so any code that reassigns it changes the JSON key for every
     * later request built by this class.
     */
    public static String authCodeKey = "authCode";

    public AlipayLoginTask(Context context, String authCode) {
        super(context);
        this.authCode = authCode;
    }

    @Override
    public String builder() {
        JSONObject jsonobj = new JSONObject();
        try {
            jsonobj.put(authCodeKey, this.authCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return super.createJsonBuilder(jsonobj.toString());
    }

    @Override
    public String getServerUrl() {
        return Constants.URL_ALIPAYLOGIN;
    }

    @Override
    public Class<AlipayLoginResponse> getTClass() {
        return AlipayLoginResponse.class;
    }
}
