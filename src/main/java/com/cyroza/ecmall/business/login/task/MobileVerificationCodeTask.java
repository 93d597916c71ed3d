/*
 * Requests a mobile verification code. Login.createJsonMobile builds the body from the number and
 * source, and Login.parseJsonMobile reads the reply into a GetActivateCode. VerifyCodeTask posts
 * to the same URL but builds its own body.
 */
package com.cyroza.ecmall.business.login.task;

import android.content.Context;

import com.cyroza.ecmall.business.login.bean.GetActivateCode;
import com.cyroza.ecmall.business.login.bean.Login;
import com.cyroza.ecmall.business.login.task.base.GLoginBaseTask;
import com.cyroza.ecmall.business.login.util.Constants;

public class MobileVerificationCodeTask extends GLoginBaseTask {

	private String mobile;
	private String source;

	public MobileVerificationCodeTask(Context context, boolean mIsProgressShow, String mobile, String source) {
		super(context, mIsProgressShow);
		this.mobile = mobile;
		this.source = source;
	}

	@Override
	public String getServerUrl() {
		return Constants.URL_PROFILE_GENERATE_MOBILE_VERIFICATIONCODE;
	}
	@Override
	public String builder() {
		// Login builds the body here, so the JSON keys are defined there.
		return super.createJsonBuilder(Login.createJsonMobile(mobile,source));
	}

	@Override
	public Object parser(String result) {
		return parseVerificationCode(result);
	}
	public GetActivateCode parseVerificationCode(String result){
		return Login.parseJsonMobile(result);
	}
}
