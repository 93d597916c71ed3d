/*
 * Runs the auto-login request, which builds no body of its own, and parses the reply into a
 * UserProfile. onPost uses that profile and the shared cookie map to decide whether the session is
 * logged in. It sets GlobalConfig.isLogin, notifies LoginManager's global listener, then calls the
 * subclass's autoLoginListener, in that order. On success it also stores the profile and starts a
 * second ProfileTask through loadUserA.
 */
package com.cyroza.ecmall.business.login.task;

import com.cyroza.mobile.login.LoginType;
import android.content.Context;
import android.text.TextUtils;

import com.cyroza.ecmall.business.login.bean.UserProfile;
import com.cyroza.ecmall.business.login.task.base.GLoginBaseTask;
import com.cyroza.ecmall.business.login.util.Constants;
import com.cyroza.ecmall.business.login.util.UserProfileUpdateUtils;
import com.cyroza.ecmall.core.app.GlobalConfig;
import com.cyroza.ecmall.login.R;
import com.cyroza.mobile.login.AutoLoginState;
import com.cyroza.mobile.login.LoginManager;
import com.cyroza.mobile.login.LoginResult;

import java.util.concurrent.ConcurrentHashMap;

public abstract class AutoLoginTask extends GLoginBaseTask<UserProfile> {
    private Context mContext;

    public abstract void autoLoginListener(AutoLoginState autoLoginState);

    public AutoLoginTask(Context context, boolean isLoading) {
        super(context, isLoading);
        this.mContext = context;
    }

    @Override
    public String getServerUrl() {
        return Constants.URL_PROFILE_AUTO_LOGIN;
    }

    @Override
    public String builder() {
        // No request body is built for this call; the base task receives null.
        return null;
    }

    @Override
    public void onPre() {
        super.onPre();
    }

    @Override
    public UserProfile parser(String response) {
        return UserProfile.parseUserProfile(response);
    }

    /**
     * Overridden with an empty body, so the base no-network handling does not run for this task.
     */
    @Override
    public void noNetError() {
    }

    @Override
    public void onPost(boolean isSucceed, UserProfile data, String errDesc) {
        super.onPost(isSucceed, data, errDesc);
        if (data != null) {
            String isSuccess = data.isSuccess;
            // When isSuccess is null or empty, neither the global listener nor autoLoginListener
            // is called.
            if (!TextUtils.isEmpty(isSuccess)) {
                AutoLoginState autoLoginState;
                LoginResult loginResult;
                // "Y" counts as logged in. "N" still counts as logged in when failReason equals
                // the login_user_is_logged string, ignoring case. Any other non-empty value leaves
                // GlobalConfig.isLogin as it was.
                if (isSuccess.equalsIgnoreCase("Y")) {
                    GlobalConfig.isLogin = true;
                } else if (isSuccess.equalsIgnoreCase("N")) {
                    if (this.mContext.getString(R.string.login_user_is_logged).equalsIgnoreCase(data.failReason)) {
                        GlobalConfig.isLogin = true;
                    } else {
                        GlobalConfig.isLogin = false;
                    }
                }
                ConcurrentHashMap<String, String> cookieMap = GlobalConfig.getInstance().cookieMap;
                String dynUserId = cookieMap.get("DYN_USER_ID");
                String sessionId = cookieMap.get("SCN");
                // Success needs all three: isLogin true and both DYN_USER_ID and SCN non-empty.
                // For example, isSuccess "Y" with no SCN cookie still yields FAIL and a failed
                // LoginResult.
                if (!GlobalConfig.isLogin || TextUtils.isEmpty(dynUserId) || TextUtils.isEmpty(sessionId)) {
                    autoLoginState = AutoLoginState.FAIL;
                    loginResult = new LoginResult(false, LoginType.AUTO);
                } else {
                    autoLoginState = AutoLoginState.SUC;
                    loginResult = LoginResult.getResult(data, LoginType.AUTO);
                    UserProfileUpdateUtils.updateConfiguserProfile(data);
                    loadUserA(this.mContext);
                }
                // The global listener always runs before autoLoginListener and gets the same
                // cookie map in both outcomes.
                LoginManager.getLoginManager().callGlobalLoginListener(loginResult, null, cookieMap);
                autoLoginListener(autoLoginState);
            }
        } else {
            LoginManager.getLoginManager().callGlobalLoginListener(new LoginResult(false, LoginType.AUTO), null, GlobalConfig.getInstance().cookieMap);
            autoLoginListener(AutoLoginState.FAIL);
        }
    }

    /**
     * Fetches the profile again using the application context. The reply updates the stored
     * profile only if data is not null and GlobalConfig.isLogin is still true when it arrives.
     */
    public void loadUserA(Context mContext) {
        new ProfileTask(mContext.getApplicationContext(), false) {
            @Override
            public void onPost(boolean isSucceed, UserProfile data, String msg) {
                updateProfileIfLoggedIn(isSucceed, data, msg);
            }

            public void updateProfileIfLoggedIn(boolean isSucceed, UserProfile data, String msg) {
                super.onPost(isSucceed, data, msg);
                if (GlobalConfig.isLogin) {
                    if (data != null) {
                        UserProfileUpdateUtils.updateConfiguserProfile(data);
                    }
                }
            }
        }.exec();
    }
}
