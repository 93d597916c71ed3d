/*
 * Login service contract: reports authorization, login and session state, starts authorization,
 * logs in with a token, and accepts a LoginCallback.
 */
package com.cyroza.ecmall.business.login.callback;

import android.content.Context;

import com.cyroza.ecmall.business.login.session.SessionState;

/**
 * 登录认证服务接口
 */
public interface LoginService {

    boolean isAuthorized();

    boolean isLoggedIn();

    SessionState getSessionState();

    void authorize(Context context, ResultCallback cb);

    void loginWithToken(Context context, String loginToken, TokenCallback cb);

    void setCallback(LoginCallback cb);

}
