/*
 * On session expiry it resets only GlobalConfig's static user fields; the cookies stay.
 */
package com.cyroza.ecmall.core.http;

import com.cyroza.ecmall.core.app.GlobalConfig;

/**
 * 请求结果的公共处理
 */
public class HttpBuilder {

    /**
     * 登录已过期：清除登录状态
     */
    public static void modifyLoginState() {
        GlobalConfig.cleanUserInfo();
    }
}
