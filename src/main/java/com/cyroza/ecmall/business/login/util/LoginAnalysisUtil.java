/*
 * Reports login and registration events to AnalysisManager, each tagged with a numeric-string type
 * code from the constants below. Both methods act only when LoginManager reports isGomeApp. They
 * first register the user id with analytics, then send one event carrying a login_type entry. Any
 * Exception thrown while tracking is caught and dropped, so it does not reach the caller.
 */
package com.cyroza.ecmall.business.login.util;

import android.app.Activity;
import android.text.TextUtils;

import com.cyroza.analysis.AnalysisManager;
import com.cyroza.mobile.login.LoginManager;

import java.util.HashMap;

public class LoginAnalysisUtil {
	public static final String NORMALTYPELOGIN = "2";
	public static final String MENDIANTYPELOGIN = "3"; 
	public static final String QQTYPELOGIN = "4";
	public static final String WEIXINTYPELOGIN = "5";
	public static final String WEIBOTYPELOGIN = "6";
	public static final String MEIFUBAOTYPELOGIN = "7";
	public static final String JIXINTONGTYPELOGIN = "8";
	public static final String ZHIFUBAOTYPELOGIN = "9";
	public static final String DUANXINTYPELOGIN = "10";
	public static final String MOBILEONEKEYTYPELOGIN = "12";
	
	/**
	 * Register codes repeat the login codes value for value, and register() sends them under the
	 * same login_type key, so a channel carries the same code in both events.
	 */
	public static final String NORMALTYPEREGISTER = "2";
	public static final String MENDIANTYPEREGISTER = "3"; 
	public static final String QQTYPEREGISTER = "4";
	public static final String WEIXINTYPEREGISTER = "5";
	public static final String WEIBOTYPEREGISTER = "6";
	public static final String MEIFUBAOTYPEREGISTER = "7";
	public static final String JIXINTONGTYPEREGISTER = "8";
	public static final String ZHIFUBAOTYPEREGISTER = "9";
	public static final String DUANXINTYPEREGISTER = "10";
    /**
     * 帐号登录统计
     * @param uid 会员id
     * @param loginType 2：普通登录，4：qq登录，5：微信登录，6：微博登录，7：美府宝登录
     */
	
	public static void login(Activity activity,String uid,String loginType){
		// The user id is added before the event is tracked so that the Login event can be tied to
		// it.
		try {
			if(LoginManager.getLoginManager().isGomeApp()){
				AnalysisManager.getInstance().addUserId(uid);
				HashMap<String, Object> map = new HashMap<String, Object>(8);
				map.put("login_type", loginType);
				AnalysisManager.getInstance().trackActionEvent(activity, "Login", map);
			}
		} catch (Exception e) {
		}
	}
	
	public static void register(Activity activity,String uid,String loginType,String phone){
		try {
			if(LoginManager.getLoginManager().isGomeApp()){
				AnalysisManager.getInstance().addUserId(uid);
				HashMap<String, Object> map = new HashMap<String, Object>(8);
				map.put("login_type", loginType);
				// The phone entry is added only when non-empty; otherwise the event carries
				// login_type alone.
				if (!TextUtils.isEmpty(phone)) {
					map.put("phone", phone);
				}
				AnalysisManager.getInstance().trackActionEvent(activity, "Register", map);
			}
		} catch (Exception e) {
		}
	}
}
