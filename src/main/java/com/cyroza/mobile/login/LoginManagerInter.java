/*
 * Login entry points for a Context or a Fragment, optionally with a Bundle and a request code,
 * plus automatic login and logout whose outcomes arrive through the nested listeners.
 */
package com.cyroza.mobile.login;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * 登录SDK对外的登录、自动登录、退出登录
 */
public interface LoginManagerInter {

    void login(Context context);

    void login(Context context, Bundle bundle, int requestCode);

    void login(Fragment fragment);

    void login(Fragment fragment, Bundle bundle, int requestCode);

    void autoLogin(Context context, AutoLoginListener listener);

    void logout(Context context, LogoutListener listener);

    interface AutoLoginListener {
        void onResult(AutoLoginState state);
    }

    interface LogoutListener {
        void onResult(boolean success);
    }
}
