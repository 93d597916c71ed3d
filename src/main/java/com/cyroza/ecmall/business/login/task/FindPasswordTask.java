/*
 * Resets a password through the HTTPS base task. builder has Register.createRequestNewPassword
 * build the body from the account, mobile, verification code, new password and captcha. parser
 * reads the reply into a GetActivateCode with Login.parseJsonMobile, the same reader
 * MobileVerificationCodeTask uses.
 */
package com.cyroza.ecmall.business.login.task;

import android.content.Context;

import com.cyroza.ecmall.business.login.bean.GetActivateCode;
import com.cyroza.ecmall.business.login.bean.Login;
import com.cyroza.ecmall.business.login.bean.Register;
import com.cyroza.ecmall.business.login.task.base.GLoginBaseHttpsTask;
import com.cyroza.ecmall.business.login.util.Constants;

public class FindPasswordTask extends GLoginBaseHttpsTask {
	private String mobile;
	private String verifyCode;
	private String newPassword;
	private String account;
	private String captcha ;

	public FindPasswordTask(Context context, boolean mIsProgressShow, String mobile, String verifyCode,
			String newPassword, String account,String captcha) {
		super(context, mIsProgressShow);
		this.mobile = mobile;
		this.verifyCode = verifyCode;
		this.newPassword = newPassword;
		this.account = account;
		this.captcha=captcha;
	}

	@Override
	public String getServerUrl() {
		return Constants.URL_FINDBACK_PASSWORD;
	}
	@Override
	public String builder() {
		// The argument order differs from the constructor's: account comes first and captcha last.
		return super.createJsonBuilder(Register.createRequestNewPassword(account, mobile, verifyCode, newPassword,captcha));
	}

	@Override
	public Object parser(String result) {
		return parseActivateCode(result);
	}
	public GetActivateCode parseActivateCode(String result){
		return Login.parseJsonMobile(result);
	}
}
