package com.cyroza.ecmall.business.login.onekey.service;

import android.content.Context;

import com.cyroza.ecmall.business.login.callback.LoginCallback;
import com.cyroza.ecmall.business.login.callback.LoginService;
import com.cyroza.ecmall.business.login.onekey.bean.MobilePreInfoWrapper;

/**
 * The carrier one-key login service an app hands to LoginManager.Builder.oneKeyLogin: the SDK
 * set-up, the pre-fetched number and the login token, on top of the generic LoginService.
 */
public interface OneKeyLoginService extends LoginService {
    boolean isSupportOneKeyLogin();

    boolean isSupportSDK();

    MobilePreInfoWrapper getMobilePreInfo();

    void init(Context context, String appId, OneKeyLoginInitCallback callback);

    void prefetchMobile(LoginCallback callback);

    void getLoginToken(Context context, OneKeyLoginTokenCallback callback);
}
