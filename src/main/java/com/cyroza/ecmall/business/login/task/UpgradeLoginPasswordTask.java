/*
 * Sends a password to the URL_UPGRADE_PASSWORD endpoint and maps the reply to
 * UpgradeLoginPwdResponse. LoginRequestBuilder.buildPasswordJson forms the body from the context
 * and password, and createJsonBuilder wraps it.
 */
package com.cyroza.ecmall.business.login.task;

import android.content.Context;

import com.cyroza.ecmall.business.login.bean.UpgradeLoginPwdResponse;
import com.cyroza.ecmall.business.login.task.base.GLoginBaseTask;
import com.cyroza.ecmall.business.login.ui.activity.LoginRequestBuilder;
import com.cyroza.ecmall.business.login.util.Constants;

public class UpgradeLoginPasswordTask extends GLoginBaseTask<UpgradeLoginPwdResponse> {
    private Context context;
    private String password;

    public UpgradeLoginPasswordTask(Context context, String password) {
        super(context);
        this.password = password;
        // The context is kept because builder runs later and passes it to buildPasswordJson.
        this.context = context;
    }

    @Override
    public String getServerUrl() {
        return Constants.URL_UPGRADE_PASSWORD;
    }

    @Override
    public String builder() {
        return super.createJsonBuilder(LoginRequestBuilder.buildPasswordJson(this.context, this.password));
    }

    @Override
    public Class<UpgradeLoginPwdResponse> getTClass() {
        return UpgradeLoginPwdResponse.class;
    }
}
