/*
 * Carries a login outcome as a serializable value. The constructor fixes success and type,
 * setLoginResult fills in the profile text fields, and getResult builds a successful result from a
 * UserProfile.
 */
package com.cyroza.mobile.login;

import com.cyroza.ecmall.business.login.bean.UserProfile;

import java.io.Serializable;

public class LoginResult implements Serializable {
	// 是否登陆成功
	public boolean isSuccess;

	// 用户昵称
	public String nikeName;

	// 用户头像地址
	public String memberIcon;

	// 手机号码
	public String mobile;

	// 登录名
	public String loginName;

	// 会员ID
	public String profileID;

	// 登陆方式 用户名/手机/快速注册/自动登陆/手机一键登录或激活/第三方
	public int loginType;

	public LoginResult(boolean isSuccess, int loginType) {
		super();
		this.isSuccess = isSuccess;
		this.loginType = loginType;
	}

	public void setLoginResult(String nikeName, String memberIcon, String mobile, String loginName, String profileID) {
		this.nikeName = nikeName;
		this.memberIcon = memberIcon;
		this.mobile = mobile;
		this.loginName = loginName;
		this.profileID = profileID;
	}

	@Override
	public String toString() {
		// loginType is printed through LoginType.getType4String, so 202 prints as 微信 followed by
		// 登录.
		return "LoginResult{" +
				"isSuccess=" + isSuccess +
				", nikeName='" + nikeName + '\'' +
				", memberIcon='" + memberIcon + '\'' +
				", mobile='" + mobile + '\'' +
				", loginName='" + loginName + '\'' +
				", profileID='" + profileID + '\'' +
				", loginType=" + LoginType.getType4String(loginType) + "登录" +
				'}';
	}

	/**
	 * isSuccess is always true here. When the profile is null, the five text fields stay null. For
	 * example, getResult(profile, 202) gives a result with loginType 202.
	 */
	public static LoginResult getResult(UserProfile mUserProfile, int loginType) {
		LoginResult result = new LoginResult(true, loginType);
		if (mUserProfile != null) {
			result.setLoginResult(mUserProfile.nickName, mUserProfile.memberIcon,
					mUserProfile.mobile, mUserProfile.loginName, mUserProfile.profileId);
		}

		return result;
	}
}
