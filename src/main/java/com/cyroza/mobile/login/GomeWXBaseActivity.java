/*
 * Runs WeChat SDK login inside a transparent activity with no title bar. onCreate and onNewIntent
 * pass each incoming intent to the SDK, which calls back into this handler. handleLoginResult
 * exchanges the authorization code on the server, then either completes login at once or opens a
 * phone-binding or activation screen, whose outcome returns through onActivityResult. The paths
 * that complete login go through loginSuccess, which saves the session cookies and then calls
 * loadUserInfo; that method publishes the result through LoginManager and closes the activity.
 */
package com.cyroza.mobile.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.LinearLayout;

import com.cyroza.ecmall.business.login.bean.UserProfile;
import com.cyroza.ecmall.business.login.bean.WechatResult;
import com.cyroza.ecmall.business.login.task.ProfileTask;
import com.cyroza.ecmall.business.login.task.WechatLoginTask;
import com.cyroza.ecmall.business.login.ui.activity.LoginBindPhoneActivity;
import com.cyroza.ecmall.business.login.ui.activity.LoginForceBindPhoneActivity;
import com.cyroza.ecmall.business.login.util.LoginAccountInfoConstants;
import com.cyroza.ecmall.business.login.util.LoginAnalysisUtil;
import com.cyroza.ecmall.business.login.util.ProfileUtil;
import com.cyroza.ecmall.business.login.util.UserProfileUpdateUtils;
import com.cyroza.ecmall.core.app.GlobalConfig;
import com.cyroza.ecmall.core.util.storage.PreferenceUtils;
import com.cyroza.ecmall.frame.http.utils.GHttpUtils;
import com.cyroza.ecmall.login.R;
import com.cyroza.mobile.widget.toast.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * 本类为实现微信登录，需要继承该基类
 */
public abstract class GomeWXBaseActivity extends Activity implements IWXAPIEventHandler {
	//增加一个静态全局标量，依次判断是否是微信登陆（该静态标量在成功登陆后一直为ture）
	public static boolean isWXLogin = false;


	/**
	 * Created in onCreate with the app id from LoginAccountInfoConstants, and onNewIntent uses it
	 * without a null check, so onCreate must have run first.
	 */
	private IWXAPI mApi;

	// ----------------------------------------------------------------------------------
	// =============================== 生命周期方法 ===============================
	// ----------------------------------------------------------------------------------

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires this to run before setContentView, otherwise setContentView throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 设置一个透明的view
		LinearLayout view = new LinearLayout(this);
		// A full-screen transparent view lets this activity show nothing of its own while it waits
		// for SDK callbacks.
		view.setBackgroundColor(this.getResources().getColor(R.color.transparent));
		view.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		setContentView(view);

		mApi = WXAPIFactory.createWXAPI(this, LoginAccountInfoConstants.getInstance().weixinAppid);

		// 处理从微信发来的消息
		mApi.handleIntent(getIntent(), this);
	}

	/**
	 * This is called when the running instance is reused for a new intent. setIntent makes later
	 * getIntent calls return this intent rather than the first one.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);

		// 处理从微信发来的消息
		mApi.handleIntent(intent, this);
	}

	// ----------------------------------------------------------------------------------
	// =============================== 微信登录实现的方法 ===============================
	// ----------------------------------------------------------------------------------

	// 处理登录成功后微信返回的code
	protected void handleLoginResult(SendAuth.Resp resp) {
		// 网络请求
		GHttpUtils.execute(new WechatLoginTask(this, resp.code) {

			// The branch order decides the outcome: isBindUser is checked before isActivateUser.
			// For example, a successful result with isBindUser "Y" opens request 105 with level
			// "4" and skipping allowed.
			@Override
			public void onPost(boolean isSuccess, WechatResult result, String failreason) {
				if (result != null && result.isSuccess()) {
					// 已验证的会员，则检查是否强制绑定手机号
					if ("Y".equalsIgnoreCase(result.isBindUser)) {
						// 强制绑定手机号
						startActivity(105, "4", "weixin", true);
					} else if ("Y".equalsIgnoreCase(result.isActivateUser)) {
						// 激活
						startActivity(105, "5", "weixin", true);
					} else if ("N".equalsIgnoreCase(result.isActivated)
							&& "2".equalsIgnoreCase(result.identifyLevel)) {
						// 认证等级为2且未激活
						startActivity(105, result.identifyLevel, "weixin", true);
					} else {
						// 登录
						loginSuccess(true);
					}
				} else {
					// Every failure branch guards against a null result, so a null result falls
					// through to the generic toast and the activity finishes.
					if (result != null && "Y".equalsIgnoreCase(result.isBindUser)) {
						// 强制绑定手机号
						startActivity(102, "4", "weixin", false);
					} else if (result != null && "Y".equalsIgnoreCase(result.isActivateUser)) {
						// 激活
						startActivity(102, "5", "weixin", false);
					} else if (result != null
							&& "N".equalsIgnoreCase(result.isSuccess)
							&& "N".equalsIgnoreCase(result.isActivated)
							&& "3".equalsIgnoreCase(result.identifyLevel)) {
						// 三级会员
						// 普通激活
						startActivity(102, result.identifyLevel, "weixin", false);
					} else if (result != null && "6001".equalsIgnoreCase(result.failCode)) {
						// 需要绑定手机号
						Intent intent = new Intent(GomeWXBaseActivity.this, LoginBindPhoneActivity.class);
						intent.putExtra("from", "weixin");
						// Request code 6001 matches the server failCode, and onActivityResult
						// continues login when this returns resultCode 1.
						GomeWXBaseActivity.this.startActivityForResult(intent, 6001);
					} else {
						// The server's own failure reason is shown when it is non-empty; otherwise
						// the fixed retry message is shown.
						if (result != null && !TextUtils.isEmpty(result.getFailReason())) {
							ToastUtils.showToast(GomeWXBaseActivity.this, result.getFailReason());
						} else {
							ToastUtils.showToast(GomeWXBaseActivity.this, "授权失败，请重试！");
						}
						GomeWXBaseActivity.this.finish();
					}
				}

			}
		});
	}

	/**
	 * 跳转至绑定手机号码或者激活界面
	 *
	 * @param actionType
	 * @param identifyLevel
	 * @param from
	 * @param isSkip
	 */
	private void startActivity(int actionType, String identifyLevel, String from, boolean isSkip) {
		// This private overload uses actionType as the request code, so onActivityResult can tell
		// 102 (failed exchange, isSkip false) from 105 (successful exchange, isSkip true).
		Intent intent = new Intent(GomeWXBaseActivity.this, LoginForceBindPhoneActivity.class);
		intent.putExtra("identifyLevel", identifyLevel);
		intent.putExtra("from", from);
		intent.putExtra("isSkip", isSkip);
		startActivityForResult(intent, actionType);
	}

	/**
	 * 登录成功的操作，返回数据给之前的页面
	 */
	private void loginSuccess(boolean isThirdLogin) {
		// putAll copies the entries of the global map, so the reads below and the saved preference
		// all use one snapshot.
		Map<String, String> mCookieMap = new HashMap<String, String>();
		mCookieMap.putAll(GlobalConfig.getInstance().cookieMap);
		String userId = mCookieMap.get("DYN_USER_ID");
		String scn = mCookieMap.get("SCN");

		// Both DYN_USER_ID and SCN must be non-empty. If either is missing, the user sees a
		// toast and the activity closes.
		if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(scn)) {
			// 统计
			if (isThirdLogin) {
				// Analytics are recorded only for a direct login; every call from onActivityResult
				// passes false.
				LoginAnalysisUtil.login(this, userId, "5");
			}

			GlobalConfig.getInstance().userConfirm = mCookieMap.get("DYN_USER_CONFIRM");
			GlobalConfig.getInstance().userId = userId;
			PreferenceUtils.setObjectInfo(mCookieMap, "gome_cookie");
			// The profile load runs only after userId and userConfirm are set globally.
			loadUserInfo();

		} else {
			ToastUtils.showToast(GomeWXBaseActivity.this, "授权失败，请重试！");
			GomeWXBaseActivity.this.finish();
		}
	}

	/**
	 * 处理绑定手机号或激活界面返回的结果
	 *
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// With resultCode 1, request codes 6001, 102 and 105 all continue login, and any other
		// request code does nothing.
		if (resultCode == 1) {
			if (requestCode == 6001) {
				loginSuccess(false);
			} else if (requestCode == 102 || requestCode == 105) {
				loginSuccess(false);
			}
		} else if (resultCode == 404) {
			// With resultCode 404, only request 105 continues login, because only that screen was
			// opened with isSkip true; every other request finishes the activity.
			if (requestCode == 105) {
				loginSuccess(false);
			} else if (requestCode == 6001 || requestCode == 102) {
				finish();
			} else {
				finish();
			}
		} else if (resultCode == 405) {
			// With resultCode 405, the phone code, if present and non-empty, is kept in
			// GlobalConfig.fastLoginPhoneCode, and then the activity closes.
			String phoneCode = null;
			if (data != null) {
				phoneCode = data.getStringExtra("phoneCode");
				if (!TextUtils.isEmpty(phoneCode)) {
					GlobalConfig.fastLoginPhoneCode = phoneCode;
				}
			}
			finish();
		}
	}

	/**
	 * [加载个人信息]
	 */
	private void loadUserInfo() {
		// The task is started through exec(), and onPost receives the loaded profile.
		new ProfileTask(this, true) {

			@Override
			public void onPost(boolean isSuccess, UserProfile mUserProfile, String failReason) {
				super.onPost(isSuccess, mUserProfile, failReason);
				// A null profile shows a toast and returns without calling finish, so the
				// transparent activity stays open.
				if(mUserProfile == null) {
					ToastUtils.showToast(GomeWXBaseActivity.this, GomeWXBaseActivity.this.getString(R.string.data_load_fail_exception));
					return;
				}
				if ("Y".equals(mUserProfile.isSuccess)) {
					// 第三方登陆
					GlobalConfig.isThreadLogin = true;
					GlobalConfig.isLogin = true;
					// isWXLogin is set only here, and nothing in this class resets it to false.
					isWXLogin = true;
					ProfileUtil.setThirdLogin(GomeWXBaseActivity.this, GlobalConfig.isThreadLogin);
					ProfileUtil.setFirstLogin(GomeWXBaseActivity.this);
					ProfileUtil.setAutoLogin(GomeWXBaseActivity.this, true);
					UserProfileUpdateUtils.updateConfiguserProfile(mUserProfile);
					// The stored user name, password and phone are cleared.
					ProfileUtil.updateUserNamePassWord(GomeWXBaseActivity.this, "");
					PreferenceUtils.setStringValue("userName", "");
					PreferenceUtils.setStringValue("login_phone", "");

					// getResult always marks the result as successful, with type 202.
					LoginResult result = LoginResult.getResult(mUserProfile, LoginType.THIRD_PARTY_WECHAT);
					// The listener receives the live global cookie map, not the copy made in
					// loginSuccess.
					LoginManager.getLoginManager().callGlobalLoginListener(result, null, GlobalConfig.getInstance().cookieMap);
					GomeWXBaseActivity.this.finish();
				} else {
					// Unlike the other failure paths, this branch does not finish the activity.
					ToastUtils.showToast(GomeWXBaseActivity.this, "授权失败，请重试！");
				}
			}
		}.exec();
	}
}
