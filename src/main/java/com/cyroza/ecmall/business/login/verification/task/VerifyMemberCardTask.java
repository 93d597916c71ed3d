/*
 * Fetches card binding information from cardBindInfoUrl and parses the reply as
 * MyMemberCardVerifyBean. The request body is the text of an empty JSON object and does not go
 * through createJsonBuilder.
 */
package com.cyroza.ecmall.business.login.verification.task;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.cyroza.ecmall.business.login.task.base.GLoginBaseTask;
import com.cyroza.ecmall.business.login.verification.bean.MyMemberCardVerifyBean;
import com.cyroza.ecmall.business.login.verification.constants.CardUrls;

public class VerifyMemberCardTask extends GLoginBaseTask<MyMemberCardVerifyBean> {

	public VerifyMemberCardTask(Context context, boolean isProgressShow) {
		super(context, isProgressShow, false);
	}

	@Override
	public String getServerUrl() {
		return CardUrls.cardBindInfoUrl;
	}
	
	@Override
	public String builder() {
		JSONObject bodyParamJson = new JSONObject();
		return bodyParamJson.toString();
	}

	@Override
	public Class<MyMemberCardVerifyBean> getTClass() {
		return MyMemberCardVerifyBean.class;
	}

	@Override
	public void onPost(boolean isSuccess, MyMemberCardVerifyBean result, String message) {
		// Replies flow from onPost to handleResult to onResultReceived. The last does nothing, so
		// callers override it or handleResult to use the result. super.onPost is not called.
		handleResult(isSuccess, result, message);
	}
	public void handleResult(boolean isSuccess, MyMemberCardVerifyBean result, String message) {
		onResultReceived(isSuccess, result, message);
	}

	public void onResultReceived(boolean isSuccess, MyMemberCardVerifyBean result, String message) {}
}
