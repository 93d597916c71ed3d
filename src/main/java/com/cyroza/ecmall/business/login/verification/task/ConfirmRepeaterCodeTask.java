/*
 * Sends a typed verification code, with its type and repeater model, to the hqm code-validation
 * URL and parses the reply as MemberLoginSendMessage. builder writes the three constructor values
 * into a fastjson object and hands its text to createJsonBuilder of the HTTPS base task. Callers
 * override onPost to act on the result.
 */
package com.cyroza.ecmall.business.login.verification.task;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.cyroza.ecmall.business.login.task.base.GLoginBaseHttpsTask;
import com.cyroza.ecmall.business.login.verification.bean.MemberLoginSendMessage;
import com.cyroza.ecmall.business.login.verification.constants.CardUrls;

public class ConfirmRepeaterCodeTask extends GLoginBaseHttpsTask<MemberLoginSendMessage> {

	private String code, type, repeaterModel;

	public ConfirmRepeaterCodeTask(Context context, boolean isProgressShow, String code, String type, String repeaterModel) {
		super(context,isProgressShow);
		this.code = code;
		this.type = type;
		this.repeaterModel = repeaterModel;
	}

	@Override
	public String builder() {
		JSONObject paramsJSON = new JSONObject();
		// Keys match the constructor parameter names one to one.
		paramsJSON.put("code", code);
		paramsJSON.put("type", type);
		paramsJSON.put("repeaterModel", repeaterModel);
		return super.createJsonBuilder(paramsJSON.toString());
	}
	
	@Override
	public String getServerUrl() {
		return CardUrls.hqmValidateMobileCodeUrl;
	}

	@Override
	public Class<MemberLoginSendMessage> getTClass() {
			return MemberLoginSendMessage.class;
	}

}
