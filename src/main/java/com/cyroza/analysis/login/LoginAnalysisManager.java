/*
 * Records login and registration analytics through AnalysisManager. Each method first binds the
 * user id with addUserId, then tracks a Login or Register event from the given Activity, with
 * loginType as its login_type property. The string constants are the type codes callers pass as
 * loginType.
 */
package com.cyroza.analysis.login;

import android.app.Activity;
import android.text.TextUtils;

import com.cyroza.analysis.AnalysisManager;

import java.util.HashMap;
import java.util.Map;

public class LoginAnalysisManager {

    //账号类型（2-普通账号，3-门店账号，4-qq登录，5-微信登录，6-微博登录，7-美付宝登录，8-极信通登录，9-支付宝登录, 10-短信登录）
    public static final String NORMALTYPELOGIN = "2";
    public static final String QQTYPELOGIN = "4";
    public static final String WEIXINTYPELOGIN = "5";
    public static final String WEIBOTYPELOGIN = "6";
    public static final String MEIFUBAOTYPELOGIN = "7";
    public static final String JIXINTONGTYPELOGIN = "8";
    public static final String ZHIFUBAOTYPELOGIN = "9";
    public static final String MENDIANTYPELOGIN = "3";
    public static final String DUANXINTYPELOGIN = "10";

    /**
     * The register codes reuse the same values as the login codes, so either set yields identical
     * login_type strings.
     */
    public static final String NORMALTYPEREGISTER = "2";
    public static final String QQTYPEREGISTER = "4";
    public static final String WEIXINTYPEREGISTER = "5";
    public static final String WEIBOTYPEREGISTER = "6";
    public static final String MEIFUBAOTYPEREGISTER = "7";
    public static final String JIXINTONGTYPEREGISTER = "8";
    public static final String ZHIFUBAOTYPEREGISTER = "9";
    public static final String MENDIANTYPEREGISTER = "3";
    public static final String DUANXINTYPEREGISTER = "10";



    /**
     * 登录 埋点 方法
     *
     * @param activity
     * @param userId
     * @param loginType
     */
    public static void login(Activity activity, String userId, String loginType) {
        //登入你的userid
        AnalysisManager.getInstance().addUserId(userId);

        Map<String, Object> loginProMap = new HashMap<>(8);
        // loginType is stored without checking it against the constants above.
        loginProMap.put("login_type", loginType);

        //登录成功
        AnalysisManager.getInstance().trackActionEvent(activity, "Login", loginProMap);
    }

    /**
     * 注册  --  注册成功
     *
     * @param activity
     */
    public static void register(Activity activity, String userId, String loginType, String phone) {
        //登入你的userid
        AnalysisManager.getInstance().addUserId(userId);

        Map<String, Object> registerProMap = new HashMap<>(8);
        registerProMap.put("login_type", loginType);
        // TextUtils.isEmpty treats null and "" alike, so phone is left out in both cases; for
        // example, phone "" gives a map holding only login_type.
        if (!TextUtils.isEmpty(phone)){
            registerProMap.put("phone", phone);
        }

        //注册成功
        AnalysisManager.getInstance().trackActionEvent(activity, "Register", registerProMap);
    }




}
