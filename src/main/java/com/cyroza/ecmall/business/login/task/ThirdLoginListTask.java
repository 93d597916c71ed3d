/*
 * Fetches the list of third-party login options. The request carries no body because builder
 * returns null, and Login.parseJsonThirdLoginInfo parses the reply into a ThirdLoginResponse.
 */
package com.cyroza.ecmall.business.login.task;

import android.content.Context;

import com.cyroza.ecmall.business.login.bean.Login;
import com.cyroza.ecmall.business.login.bean.ThirdLoginResponse;
import com.cyroza.ecmall.business.login.task.base.GLoginBaseTask;
import com.cyroza.ecmall.business.login.util.Constants;

public class ThirdLoginListTask extends GLoginBaseTask<ThirdLoginResponse> {

	public ThirdLoginListTask(Context context, boolean mIsProgressShow) {
		super(context, mIsProgressShow);
	}

	@Override
	public String getServerUrl() {
		return Constants.URL_THIRD_LOGIN_LIST;
	}

	@Override
	public ThirdLoginResponse parser(String result) {
		return parseThirdLoginList(result);
	}

	/**
	 * All parsing, including failure handling, is done in Login.parseJsonThirdLoginInfo.
	 */
	public ThirdLoginResponse parseThirdLoginList(String result) {
		return Login.parseJsonThirdLoginInfo(result);
	}
	
	@Override
	public String builder() {
		return null;
	}
}
