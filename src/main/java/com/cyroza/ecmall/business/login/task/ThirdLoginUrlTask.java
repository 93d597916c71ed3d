/*
 * Exchanges a quick-login code for a login URL. builder sends the code as JSON, and parser returns
 * a plain String, not a bean.
 */
package com.cyroza.ecmall.business.login.task;

import android.content.Context;

import com.cyroza.ecmall.business.login.task.base.GLoginBaseTask;
import com.cyroza.ecmall.business.login.util.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdLoginUrlTask extends GLoginBaseTask {

	private String quickLoginCode;

	public ThirdLoginUrlTask(Context context, boolean mIsProgressShow, String quickLoginCode) {
		super(context, mIsProgressShow);
		this.quickLoginCode = quickLoginCode;
	}

	@Override
	public String getServerUrl() {
		return Constants.URL_THIRD_LOGIN_URL;
	}

	@Override
	public String builder() {
		JSONObject json = new JSONObject();
		try {
			json.put("quickLoginCode", quickLoginCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return super.createJsonBuilder(json.toString());
	}

	@Override
	public Object parser(String result) {
		return parseQuickLoginUrl(result);
	}

	/**
	 * Returns codeUrl when isSuccess is exactly "Y" and the literal "error" for any other
	 * isSuccess. It returns "exception" when the reply is not valid JSON or lacks a key that is
	 * read, so callers must check for these two markers before using the value.
	 */
	public String parseQuickLoginUrl(String result) {
		String loginUrl = "exception";
		try {
			JSONObject json = new JSONObject(result);
			if ("Y".equals(json.getString("isSuccess"))) {
				loginUrl = json.getString("codeUrl");
			} else {
				loginUrl = "error";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return loginUrl;
	}
}
