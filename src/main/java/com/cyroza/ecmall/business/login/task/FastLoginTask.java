/*
 * Logs in with a mobile number and verification code through the HTTPS base task. builder
 * serialises a FastLoginBean stamped with the current time. parser turns the reply into a
 * UserProfile, and onPost casts its result to one and hands it to onLoginResult. That method
 * branches on the type given at construction: type "2" handles success or failure of this login,
 * type "3" passes the profile to onThirdLoginResult, and any other type only toasts a failure
 * reason. Subclasses react by overriding the three empty hooks.
 */
package com.cyroza.ecmall.business.login.task;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.cyroza.ecmall.business.login.bean.FastLoginBean;
import com.cyroza.ecmall.business.login.bean.UserProfile;
import com.cyroza.ecmall.business.login.task.base.GLoginBaseHttpsTask;
import com.cyroza.ecmall.business.login.util.Constants;
import com.cyroza.ecmall.business.login.util.LoginAccountInfoConstants;
import com.cyroza.ecmall.business.login.util.ProfileUtil;
import com.cyroza.ecmall.business.login.util.UserProfileUpdateUtils;
import com.cyroza.ecmall.core.app.GlobalConfig;
import com.cyroza.mobile.login.LoginManager;
import com.cyroza.mobile.widget.toast.ToastUtils;

import java.util.Date;

public class FastLoginTask extends GLoginBaseHttpsTask {
	private final String mobile;
	private final String verifyCode;
	private final String captcha;
	private final String type;
	private final String invokeFrom;
	private final String appId;

	public FastLoginTask(Context context, String mobile, String verifyCode, String captcha, String type,
			String invokeFrom, String appId) {
		super(context, true, true);
		this.mobile = mobile;
		this.verifyCode = verifyCode;
		this.captcha = captcha;
		this.type = type;
		this.invokeFrom = invokeFrom;
		this.appId = appId;

	}

	@Override
	public String getServerUrl() {
		return Constants.URL_FAST_LOGIN;
	}

	@Override
	public Class<UserProfile> getTClass() {
		return UserProfile.class;
	}

	/**
	 * Both keys are read once, when the class is initialised, from the LoginAccountInfoConstants
	 * singleton.
	 */
	private static final String aesKey = LoginAccountInfoConstants.getInstance().fastLoginAesKey;
	private static final String md5Key = LoginAccountInfoConstants.getInstance().fastLoginMd5Key;

	@Override
	public String builder() {
		FastLoginBean bean = new FastLoginBean();
		// reqTime is the current time in milliseconds since the epoch, written as a decimal
		// string.
		bean.reqTime = String.valueOf(new Date().getTime());
		bean.mobile = mobile;
		bean.verifyCode = verifyCode;
		bean.type = type;

		bean.captcha = captcha;

		bean.requestId = "mobile";
		bean.invokeFrom = invokeFrom;
		// appId is copied only when non-empty; otherwise the field keeps whatever FastLoginBean
		// gives it.
		if (!TextUtils.isEmpty(appId)) {
			bean.appId = appId;
		}
		return super.createJsonBuilder(JSON.toJSONString(bean));
	}

	// UserProfile.isSuccess,failReason,isNeedCaptcha,isRiskIntercepted,appId
	public void onLoginResult(boolean success, UserProfile profile, String error) {
		// The base onPost runs first, before any login state is changed.
		super.onPost(success, profile, error);
		if ("2".equals(type) && profile != null) {
			// Success needs isSuccess to equal "Y", ignoring case. The global login flag, the
			// third-party and auto-login flags, the stored profile and the remembered user name
			// are all updated before onLoginSucceeded runs, so a subclass already sees the new
			// state.
			if ("Y".equalsIgnoreCase(profile.isSuccess)) {
				if (!LoginManager.getLoginManager().isBangBangListener()) {
					ToastUtils.showToast(mContext, "登录成功");
				}
				GlobalConfig.isLogin = true;
				ProfileUtil.setThirdLogin(mContext, false);
				ProfileUtil.setAutoLogin(mContext, true);
				UserProfileUpdateUtils.updateConfiguserProfile(profile);
				ProfileUtil.updateUserNamePassWord(mContext, mobile);
				onLoginSucceeded(profile);
			} else {
				// onCaptchaRequired fires only when all four hold: failCode is "E003", a captcha
				// is needed, the login was risk-intercepted, and no failure reason came back.
				// Apart from that, a failure only toasts failReason when there is one.
				if ("E003".equals(profile.failCode)) {
					if (profile.isNeedCaptcha) {
						if (profile.isRiskIntercepted && TextUtils.isEmpty(profile.failReason)) {// 风控拦截且服务端未返回失败原因时，回调以输入验证码
							onCaptchaRequired(profile.appId);
						}
					}
				}
				if (!TextUtils.isEmpty(profile.failReason)) {
					ToastUtils.showToast(mContext, profile.failReason);
				}
			}
		} else if ("3".equals(type) && profile != null) {
			onThirdLoginResult(profile);
		} else {
			// A null profile reaches this branch and shows nothing.
			if (profile != null && !TextUtils.isEmpty(profile.failReason)) {
				ToastUtils.showToast(mContext, profile.failReason);
			}

		}
	}

	public UserProfile parseProfile(String jsonString) {
		return UserProfile.parseUserProfile(jsonString);
	}

	protected void onLoginSucceeded(UserProfile profile) {
	}

	protected void onCaptchaRequired(String appId) {
	}

	protected void onThirdLoginResult(UserProfile profile) {
	}

	@Override
	public void onPost(boolean success, Object result, String error) {
		onLoginResult(success, (UserProfile) result, error);
	}

	@Override
	public Object parser(String result) {
		return parseProfile(result);
	}

}
