/*
 * Loads the login page logo. The request has no body, since builder returns null, and the reply is
 * read into LoginIconV2Response. onPost forwards it to onLoginIconLoaded, which calls the
 * onLogoLoaded hook only when the call succeeded and a non-empty logo URL came back.
 */
package com.cyroza.ecmall.business.login.task;

import android.content.Context;
import android.text.TextUtils;

import com.cyroza.ecmall.business.login.bean.LoginIconV2Response;
import com.cyroza.ecmall.business.login.task.base.GLoginBaseTask;
import com.cyroza.ecmall.business.login.util.Constants;

public class LoginIconTask extends GLoginBaseTask {

	public LoginIconTask(Context context, boolean mIsProgressShow) {
		super(context, mIsProgressShow);
	}

	@Override
	public String getServerUrl() {
		return Constants.URL_LOGIN_ICON_IMG_V2;
	}

	@Override
	public String builder() {
		return null;
	}

	/**
	 * The body is empty, so this task does nothing when there is no network.
	 */
	@Override
	public void noNetError() {
	}

	@Override
	public void onPost(boolean success, Object result, String error) {
		onLoginIconLoaded(success, (LoginIconV2Response) result, error);
	}
	
	@Override
	public Class<LoginIconV2Response> getTClass() {
		return LoginIconV2Response.class;
	}

	public void onLoginIconLoaded(boolean success, LoginIconV2Response response, String error) {
		if (success && response != null && !TextUtils.isEmpty(response.getLogoUrl())) {
			onLogoLoaded(response.getLogoUrl());
		}
	}

	public void onLogoLoaded(String logoUrl) {
	}

}
