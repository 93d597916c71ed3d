/*
 * Requests a mobile verification code for a given operate type, optionally with a captcha and
 * appId. builder also adds a field "c" holding a DES-encrypted device ID. That ID is generated
 * once and kept in preferences under "buryingpoint", so repeat requests from one install send the
 * same value. The reply is read into VerifyCodeResponse, as named by getTClass.
 */
package com.cyroza.ecmall.business.login.task;

import android.content.Context;
import android.text.TextUtils;

import com.cyroza.ecmall.business.login.bean.VerifyCodeResponse;
import com.cyroza.ecmall.business.login.task.base.GLoginBaseTask;
import com.cyroza.ecmall.business.login.util.Constants;
import com.cyroza.ecmall.core.util.storage.PreferenceUtils;
import com.cyroza.mobile.frame.gutils.crypto.DESUtils;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyCodeTask extends GLoginBaseTask<VerifyCodeResponse> {

	private String mobile;

	private String operateType;
	private Context context;
	private String appId;
	private String captcha;

	@Override
	public String builder() {
		JSONObject json = new JSONObject();
		try {
			json.put("mobile", mobile);
			json.put("operateType", operateType);
			// appId and captcha are added only when non-empty. With the three-argument constructor
			// both stay null, so the body carries only mobile, operateType and, if encryption
			// succeeds, c.
			if (!TextUtils.isEmpty(appId)) {
				json.put("appId", appId);
			}
			if (!TextUtils.isEmpty(captcha)){
				json.put("captcha",captcha);
			}
			// c 字段：加密后的设备唯一ID
			String uniqueId;
			try {
				// Called before the stored ID is read; its return value is not used.
				PreferenceUtils.getSharePreferfence(context);
				uniqueId = PreferenceUtils.getStringValue("buryingpoint", "");
				// 如果没有生成过
				if (TextUtils.isEmpty(uniqueId)) {
					// 生成_id
					uniqueId = UUID.randomUUID().toString();
					// 把id保存到缓存
					PreferenceUtils.setStringValue("buryingpoint", uniqueId);
				}
				// Only the sent value is encrypted; the stored ID stays plain. Any exception in
				// this block is swallowed, and the body then goes out without "c".
				uniqueId = DESUtils.encryptDES(uniqueId, "YOUR_DES_KEY");
				json.put("c", uniqueId);
			}catch (Exception e){
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return super.createJsonBuilder(json.toString());
	}

	/**
	 * This constructor leaves captcha and appId null.
	 */
	public VerifyCodeTask(Context context, String mobile, String operateType) {
		super(context, true, true);
		this.context = context;
		this.mobile = mobile;
		this.operateType = operateType;
	}
	
	public VerifyCodeTask(Context context, String mobile, String captcha, String operateType, String appId) {
		super(context, true, true);
		this.context = context;
		this.mobile = mobile;
		this.captcha = captcha;
		this.operateType = operateType;
		this.appId = appId;
	}

	@Override
	public String getServerUrl() {
		return Constants.URL_PROFILE_GENERATE_MOBILE_VERIFICATIONCODE;
	}
	@Override
	public Class<VerifyCodeResponse> getTClass() {
		return VerifyCodeResponse.class;
	}
}
