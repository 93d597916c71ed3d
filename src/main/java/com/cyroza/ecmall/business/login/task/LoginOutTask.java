/*
 * Logs the user out in two parts. The task calls the logout endpoint, turns the server's status
 * into true only for "Y", and passes that flag to the subclass through logoutListener. The static
 * loginOutclear does the local teardown and is never called by the task itself. It wipes stored
 * user and shop data and clears WebView cookies and the cookie map, keeping only a ctx entry. It
 * then resets login preferences and the profile, posts a LoginOutEvent, runs global logout
 * listeners and finally resets one-key-login pre-login state.
 */
package com.cyroza.ecmall.business.login.task;

import com.cyroza.mobile.login.LoginType;
import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.cyroza.core.GBuildConfig;
import com.cyroza.ecmall.business.login.bean.Login;
import com.cyroza.ecmall.business.login.bean.UserProfile;
import com.cyroza.ecmall.business.login.callback.LoginService;
import com.cyroza.ecmall.business.login.session.SessionState;
import com.cyroza.ecmall.business.login.task.base.GLoginBaseTask;
import com.cyroza.ecmall.business.login.util.Constants;
import com.cyroza.ecmall.business.login.util.ProfileUtil;
import com.cyroza.ecmall.business.login.util.UserProfileUpdateUtils;
import com.cyroza.ecmall.core.app.GlobalConfig;
import com.cyroza.ecmall.core.event.LoginOutEvent;
import com.cyroza.ecmall.core.util.CtxCookieUtils;
import com.cyroza.ecmall.core.util.storage.PreferenceUtils;
import com.cyroza.ecmall.frame.common.event.EventUtils;
import com.cyroza.mobile.frame.gutils.StringUtils;
import com.cyroza.mobile.login.LoginManager;

import java.util.HashMap;

public abstract class LoginOutTask extends GLoginBaseTask<Boolean> {
    private Context context;

    public LoginOutTask(Context context, boolean disableProgress) {
        super(context,disableProgress);
        this.context = context;
    }

    @Override
    public String getServerUrl() {
        return Constants.URL_PROFILE_USER_LOGINOUT;
    }

    @Override
    public void onPost(boolean isSuccess, Boolean result, String message) {
        super.onPost(isSuccess, result, message);
        // A null result from a failed request is reported as false.
        logoutListener(Boolean.TRUE.equals(result));
    }

    public abstract void logoutListener(boolean code);

    @Override
    public Boolean parser(String json) {
        // True only when the parsed status equals "Y"; any other value, including null, gives
        // false.
        return "Y".equals(Login.parseJsonLoginOut(json));
    }

    @Override
    public String builder() {
        // Returns null, so this task supplies no request body of its own.
        return null;
    }

    /**
     * description：提取登陆注销方法
     * 1、清空以前的cookie
     * 2、清空以前的登陆信息
     * 3、清空storage用户
     * 4、清空cookie
     */

    public static void loginOutclear(Context context) {
        //清除原有登录用户信息
        GlobalConfig.cleanUserInfo();

        GlobalConfig.getInstance().clearUserShopInfo();

        // CookieSyncManager is created before getInstance is used. Failures in these cookie calls
        // are swallowed so the rest of the teardown still runs.
        try {
            CookieSyncManager.createInstance(context);
            CookieSyncManager.getInstance().startSync();
            CookieManager.getInstance().removeSessionCookie();
            CookieManager.getInstance().removeAllCookie();
        } catch (Exception e) {
        }
        // These fields are blanked to empty strings, so readers see "" rather than null after
        // logout.
        GlobalConfig globalConfig = GlobalConfig.getInstance();
        globalConfig.cookieInfo = "";
        globalConfig.userConfirm = "";
        globalConfig.userId = "";
        globalConfig.scn = "";

        // After this clear, ctx is the only entry put back into the cookie map.
        globalConfig.cookieMap.clear();
        //Ctx从本地获取
        String identifier = "app-shangcheng";
        // The build type decides the identifier under which the stored ctx is read.
        if (GBuildConfig.getInstance().isAssist()){
            identifier = "app-bangbang";
        }
        String strContext = CtxCookieUtils.getctx(context, identifier);
        // A non-empty ctx held by LoginManager takes priority over the one read from cookie
        // storage.
        if (StringUtils.isNotEmpty(LoginManager.getLoginManager().getCTX())) {
            strContext = LoginManager.getLoginManager().getCTX();
        }

        globalConfig.cookieMap.put("ctx", strContext);
        ProfileUtil.setAutoLogin(context, false);
        // Auto-login is always switched off, while the third-login flag copies
        // GlobalConfig.isThreadLogin at logout time.
        if (GlobalConfig.isThreadLogin) {
            ProfileUtil.setThirdLogin(context, true);
        } else {
            ProfileUtil.setThirdLogin(context, false);
        }

        // Stored cookies are replaced by an empty map, and shop status is set to -1.
        PreferenceUtils.setObjectInfo(new HashMap<String, String>(), "gome_cookie");
        PreferenceUtils.setIntValue("shop_status", -1);
        UserProfileUpdateUtils.updateConfiguserProfile(new UserProfile());
        ProfileUtil.updateUserNamePassWord(context, "");
        // The event is posted after local state is cleared, so subscribers see logged-out values.
        // The global listeners and the one-key reset run after it.
        EventUtils.post(new LoginOutEvent());

        // 回调所有注册的全局注销监听
        LoginManager.getLoginManager().callGlobalLogoutListener(context);

        // 重置一键登录的预登录状态
        chargeNeedPrepareNextOneKeyLogin();
    }

    /**
     * Stops any running mobile pre-login session. When the stored loginType preference (default 0)
     * equals MOBILE_ONE_KEY_LOGIN and a one-key service exists, it re-runs the validation task,
     * passing true when the service is not authorized.
     */
    private static void chargeNeedPrepareNextOneKeyLogin() {
        SessionState pretty = LoginManager.getLoginManager().getMobilePreInfo();
        if (pretty != null) {
            pretty.setRunning(false);
        }

        int loginType = PreferenceUtils.getIntValue("loginType", 0);
        if (loginType == LoginType.MOBILE_ONE_KEY_LOGIN) {
            LoginService service = LoginManager.getLoginManager().getOneKeyLoginManager();
            if (service != null) {
                LoginManager.exeCheckServiceOneKeyLoginValidationTask(LoginManager.getLoginManager(),
                                                                      !service.isAuthorized());
            }
        }
    }
}
