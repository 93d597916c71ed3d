/*
 * Asks the hqm send-code URL to send a code and parses the reply as MemberLoginSendMessage.
 * builder sets the request type by whether a mobile number was given, so one task handles sending
 * with an explicit number and sending without one.
 */
package com.cyroza.ecmall.business.login.verification.task;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.cyroza.ecmall.business.login.task.base.GLoginBaseHttpsTask;
import com.cyroza.ecmall.business.login.verification.bean.MemberLoginSendMessage;
import com.cyroza.ecmall.business.login.verification.constants.CardUrls;

public class SendRepeaterCodeTask extends GLoginBaseHttpsTask<MemberLoginSendMessage> {

	private String mobile;
 	private String repeaterModel;

	public SendRepeaterCodeTask(Context context, boolean isProgressShow, String mobile, String repeaterModel) {
		super(context,isProgressShow);
		this.mobile=mobile;
		this.repeaterModel=repeaterModel;
	}

	@Override
	public String builder() {
		JSONObject paramsJSON = new JSONObject();
		try {
			// A null or empty mobile is sent as "" with type "2". Any other value is sent
			// unchanged with type "1". Example: null gives mobile "" and type "2", while "123"
			// gives mobile "123" and type "1".
			paramsJSON.put("mobile",TextUtils.isEmpty(mobile) ? "" : mobile);
			paramsJSON.put("type", TextUtils.isEmpty(mobile) ? "2" : "1");
			paramsJSON.put("repeaterModel",repeaterModel);
		} catch (Exception e) {
		}
		return super.createJsonBuilder(paramsJSON.toString());
	}
	
	@Override
	public String getServerUrl() {
		return CardUrls.hqmSendMobileCodeUrl;
	}

	@Override
	public Class<MemberLoginSendMessage> getTClass() {
			return MemberLoginSendMessage.class;
	}

}
