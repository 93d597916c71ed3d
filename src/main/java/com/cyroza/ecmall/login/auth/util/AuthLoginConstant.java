package com.cyroza.ecmall.login.auth.util;

/**
 * Keys and values of the authorisation hand-over between apps: the parameters the calling app
 * sends and those of the callback it gets back.
 */
public class AuthLoginConstant {
    public static final String AUTH_RESULT_SUCCESS = "0";
    public static final String AUTH_RESULT_FAILED = "1";
    public static final String AUTH_RESULT_CANCEL = "2";

    public static final String AUTH_PARAM_KEY_APPID = "appId";
    public static final String AUTH_PARAM_KEY_RK = "rk";
    public static final String AUTH_PARAM_KEY_DM = "dm";
    public static final String AUTH_PARAM_KEY_TA = "ta";
    public static final String AUTH_PARAM_KEY_AN = "an";
    public static final String AUTH_PARAM_KEY_PACKAGE_NAME = "package";
    public static final String AUTH_PARAM_KEY_CALLBACK = "callback";
    public static final String AUTH_PARAM_KEY_V = "v";

    public static final String AUTH_CALLBACK_PARAM_KEY_HOST = "auth";
    public static final String AUTH_CALLBACK_PARAM_KEY_PATH = "/result";
    public static final String AUTH_CALLBACK_PARAM_KEY_APPID = "appId";
    public static final String AUTH_CALLBACK_PARAM_KEY_TA = "ta";
    public static final String AUTH_CALLBACK_PARAM_KEY_C = "c";
    public static final String AUTH_CALLBACK_PARAM_KEY_AR = "ar";
    public static final String AUTH_CALLBACK_PARAM_KEY_ES = "es";

    /** The app that authorises logins for others. */
    public static final String GOME_PLUS_PACKAGE_NAME = "com.cyroza.ecmall";
}
