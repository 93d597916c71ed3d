/*
 * Logs in a store member through the HTTPS base task. LoginRequestBuilder.buildLoginJsonChecked
 * builds the body from the context, the stored account and password, the captcha, the source and
 * the channel. The reply is read into MemberLogin as named by getTClass. onPost casts the result
 * and routes it through onMemberLoginResult, which only hands it back to the base onPost.
 */
package com.cyroza.ecmall.business.login.task;

import android.content.Context;

import com.cyroza.ecmall.business.login.bean.MemberLogin;
import com.cyroza.ecmall.business.login.task.base.GLoginBaseHttpsTask;
import com.cyroza.ecmall.business.login.ui.activity.LoginRequestBuilder;
import com.cyroza.ecmall.business.login.util.Constants;

public class StoreMemberLoginTask extends GLoginBaseHttpsTask {
	private Context context;
	private String account;
	private String password;
	private String channel;
	private String source;
	private String captcha;
	/**
	 * The constructor takes captcha before source and channel; the field order is different.
	 */
	public StoreMemberLoginTask(Context context, boolean mIsProgressShow, String account, String password,
			String captcha, String source, String channel) {
		super(context, mIsProgressShow);
		this.context = context;
		this.account = account;
        this.password = password;
        this.captcha = captcha;
		this.source=source;
		this.channel=channel;
	}

	@Override
	public String builder() {
		return super.createJsonBuilder(LoginRequestBuilder.buildLoginJsonChecked(context, account, password, captcha, source, channel));
	}

	@Override
	public String getServerUrl() {
		return Constants.URL_PROFILE_STORE_MEMBER_LOGIN;
	}

	@Override
	public Class<MemberLogin> getTClass() {
		return MemberLogin.class;
	}

	/**
	 * Overriding this gives access to a typed MemberLogin. Keeping the super call keeps the base
	 * onPost behaviour.
	 */
	public void onMemberLoginResult(boolean success, MemberLogin memberLogin, String error) {
		super.onPost(success, memberLogin, error);
	}
	@Override
	public void onPost(boolean success, Object result, String error) {
		onMemberLoginResult(success, (MemberLogin) result, error);
	}
}
