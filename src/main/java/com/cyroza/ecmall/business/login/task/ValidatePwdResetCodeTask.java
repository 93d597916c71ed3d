/*
 * Posts mobile, loginName and verifyCode over the HTTPS base task to the
 * URL_PWDRESET_VALIDATEVERIFYCODE endpoint. The reply goes through the same first-step parser as
 * CheckUsernameTask. The fields pass through a map into FindPassWordEntity.createRequestJson, then
 * createJsonBuilder.
 */
package com.cyroza.ecmall.business.login.task;

import android.content.Context;

import com.cyroza.ecmall.business.login.bean.FindPassWordEntity;
import com.cyroza.ecmall.business.login.task.base.GLoginBaseHttpsTask;
import com.cyroza.ecmall.business.login.util.Constants;

import java.util.HashMap;
import java.util.Map;

public class ValidatePwdResetCodeTask extends GLoginBaseHttpsTask {
    private String loginName;
    private String mobile;
    private String verifyCode;

    @Override
    public String getServerUrl() {
        return Constants.URL_PWDRESET_VALIDATEVERIFYCODE;
    }

    public ValidatePwdResetCodeTask(Context context, boolean isLoading, String mobile, String loginName, String verifyCode) {
        super(context, isLoading);
        this.mobile = mobile;
        this.loginName = loginName;
        this.verifyCode = verifyCode;
    }

    @Override
    public String builder() {
        Map<String, String> paramsOri = new HashMap<>();
        paramsOri.put("mobile", this.mobile);
        paramsOri.put("loginName", this.loginName);
        paramsOri.put("verifyCode", this.verifyCode);
        return super.createJsonBuilder(FindPassWordEntity.createRequestJson(paramsOri));
    }

    @Override
    public Object parser(String response) {
        // parser returns Object for the untyped base, and parseStep1 gives callers
        // FindPasswordStep1 without a cast.
        return parseStep1(response);
    }

    public FindPassWordEntity.FindPasswordStep1 parseStep1(String response) {
        return FindPassWordEntity.parseStep1Json(response);
    }
}
