/*
 * Checks a mobile number and the code sent to it against the card-binding validation URL and
 * parses the reply as MemberLoginSendMessage. builder puts both values into a fastjson object and
 * passes its text to createJsonBuilder.
 */
package com.cyroza.ecmall.business.login.verification.task;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.cyroza.ecmall.business.login.task.base.GLoginBaseTask;
import com.cyroza.ecmall.business.login.verification.bean.MemberLoginSendMessage;
import com.cyroza.ecmall.business.login.verification.constants.CardUrls;

public class VerifyMobileCodeTask extends GLoginBaseTask<MemberLoginSendMessage> {

	/**
	 * Unlike verifyCode, this field is public, so code holding the task can read back the number
	 * it was built with.
	 */
	public String mobile;
	private String verifyCode;

	public VerifyMobileCodeTask(Context context,boolean isProgressShow,String mobile, String verifyCode) {
		super(context,isProgressShow);
		this.mobile=mobile;
		this.verifyCode = verifyCode;
	}

	@Override
	public String builder() {
		JSONObject paramsJSON = new JSONObject();
		try {
			paramsJSON.put("mobile",mobile);
			paramsJSON.put("verifyCode", verifyCode);
		} catch (Exception e) {
		}
		return super.createJsonBuilder(paramsJSON.toString());
	}
	
	@Override
	public String getServerUrl() {
		return CardUrls.bindCardValidateCodeUrl;
	}

	@Override
	public Class<MemberLoginSendMessage> getTClass() {
			return MemberLoginSendMessage.class;
	}

}
