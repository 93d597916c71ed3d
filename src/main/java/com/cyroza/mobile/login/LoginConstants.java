package com.cyroza.mobile.login;

/**
 * Constants of the login SDK.
 */
public class LoginConstants {
    /** SDK version in the user agent; an app may set its own through LoginConfig. */
    public static String LOG_SDK_VERSION = "1.0.0";
}
