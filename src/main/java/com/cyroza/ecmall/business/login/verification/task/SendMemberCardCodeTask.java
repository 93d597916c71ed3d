/*
 * Asks the card-name change send-code URL to send a code and parses the reply as
 * MyMemberCardSendCodeBean. Results flow from onPost to handleResult to onResultReceived. The last
 * does nothing, so callers override onResultReceived or handleResult to react.
 */
package com.cyroza.ecmall.business.login.verification.task;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.cyroza.ecmall.business.login.task.base.GLoginBaseTask;
import com.cyroza.ecmall.business.login.verification.bean.MyMemberCardSendCodeBean;
import com.cyroza.ecmall.business.login.verification.constants.CardUrls;

public class SendMemberCardCodeTask extends GLoginBaseTask<MyMemberCardSendCodeBean> {

	public SendMemberCardCodeTask(Context context, boolean isProgressShow) {
		super(context, isProgressShow, false);
	}

	@Override
	public String getServerUrl() {
		return CardUrls.changeCardNameSendCodeUrl;
	}
	
	@Override
	public String builder() {
		JSONObject bodyParamJson = new JSONObject();
		// Unlike the tasks that use createJsonBuilder, this body is the bare text of an empty JSON
		// object.
		return bodyParamJson.toString();
	}

	@Override
	public Class<MyMemberCardSendCodeBean> getTClass() {
		return MyMemberCardSendCodeBean.class;
	}

	@Override
	public void onPost(boolean isSuccess, MyMemberCardSendCodeBean result, String message) {
		// super.onPost is not called, so the base class's result handling does not run.
		handleResult(isSuccess, result, message);
	}
	public void handleResult(boolean isSuccess, MyMemberCardSendCodeBean result, String message) {
		onResultReceived(isSuccess, result, message);
	}

	public void onResultReceived(boolean isSuccess, MyMemberCardSendCodeBean result, String message) {}
}
