/*
 * Sends a verification code to the card-name change validation URL and parses the reply as
 * MemberModifyNameBean. builder puts the code under verifyCode in an org.json object and passes
 * its text to createJsonBuilder.
 */
package com.cyroza.ecmall.business.login.verification.task;

import android.content.Context;

import com.cyroza.ecmall.business.login.task.base.GLoginBaseTask;
import com.cyroza.ecmall.business.login.verification.bean.MemberModifyNameBean;
import com.cyroza.ecmall.business.login.verification.constants.CardUrls;

import org.json.JSONObject;

public class ModifyMemberNameTask extends GLoginBaseTask<MemberModifyNameBean> {

	private String verifyCode;
	public ModifyMemberNameTask(Context context, boolean isProgressShow, String verifyCode) {
		super(context, isProgressShow);
		this.verifyCode = verifyCode;
	}

	@Override
	public String getServerUrl() {
		return CardUrls.changeCardNameValidateCodeUrl;
	}

	@Override
	public String builder() {
		JSONObject bodyParamJson = new JSONObject();
		// org.json's put declares a checked JSONException. If it is thrown, the trace is printed
		// and the body is built without the verifyCode key.
		try {
			bodyParamJson.put("verifyCode",verifyCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.createJsonBuilder(bodyParamJson.toString());
	}
	
	@Override
	public Class<MemberModifyNameBean> getTClass() {
		return MemberModifyNameBean.class;
	}
}
