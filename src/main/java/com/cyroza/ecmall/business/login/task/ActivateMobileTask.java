/*
 * Sends a mobile number and verification code to the profile mobile-validation URL and turns the
 * reply into a PhoneActivation. Register.createActivateMobile builds the body and
 * createJsonBuilder wraps it. parser hands the base task a plain Object by delegating to
 * parseActivation.
 */
package com.cyroza.ecmall.business.login.task;

import android.content.Context;

import com.cyroza.ecmall.business.login.bean.PhoneActivation;
import com.cyroza.ecmall.business.login.bean.Register;
import com.cyroza.ecmall.business.login.task.base.GLoginBaseTask;
import com.cyroza.ecmall.business.login.util.Constants;

public class ActivateMobileTask extends GLoginBaseTask {
    private String mobile;
    private String verifyCode;

    public ActivateMobileTask(Context context, boolean isLoading, String mobile, String verifyCode) {
        super(context, isLoading);
        this.mobile = mobile;
        this.verifyCode = verifyCode;
    }

    @Override
    public String getServerUrl() {
        return Constants.URL_PROFILE_VALIDATE_MOBILE_VERIFICTIONCODE;
    }

    @Override
    public String builder() {
        return super.createJsonBuilder(Register.createActivateMobile(this.mobile, this.verifyCode));
    }

    @Override
    public Object parser(String response) {
        return parseActivation(response);
    }

    /**
     * Public so code holding the task can get the typed PhoneActivation without casting parser's
     * Object.
     */
    public PhoneActivation parseActivation(String response) {
        return Register.parseActivateMobile(response);
    }
}
