/*
 * Sends a single codeType value as JSON to the profile check-code endpoint. The reply is read into
 * ProFileCheckodeResponse, the type named by getTClass; no parser is overridden.
 */
package com.cyroza.ecmall.business.login.task;

import android.content.Context;

import com.cyroza.ecmall.business.login.bean.ProFileCheckodeResponse;
import com.cyroza.ecmall.business.login.task.base.GLoginBaseTask;
import com.cyroza.ecmall.business.login.util.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileCheckCodeTask extends GLoginBaseTask<ProFileCheckodeResponse> {
	
	private String codeType ;

	public ProfileCheckCodeTask(Context context, boolean mIsProgressShow,String codeType) {
		super(context, mIsProgressShow);
		this.codeType = codeType;
	}

	@Override
	public String builder() {
		JSONObject json = new JSONObject();
		try {
			// A null codeType is not rejected. org.json's put removes the key for a null value, so
			// the body becomes {}.
			json.put("codeType", codeType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return super.createJsonBuilder(json.toString());
	}

	@Override
	public String getServerUrl() {
		return Constants.URL_PROFILE_CHECKCODE;
	}

	
	@Override
	public Class<ProFileCheckodeResponse> getTClass() {
		return ProFileCheckodeResponse.class;
	}
}
