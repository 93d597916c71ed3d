package com.cyroza.mobile.frame.safe;

import android.app.Application;
import android.content.Context;

import java.util.Map;

/**
 * Stand-in for the app's wrapper around a third-party device-risk SDK (risk token and captcha
 * dialog), which no Maven Central package serves. Here there is no risk service: the token
 * request answers an empty token (the callers then leave the token unset), and the captcha
 * dialog never reports success.
 */
public class GDXRisk {

    private static String appId;

    public static void init(Application application, String appId) {
        GDXRisk.appId = appId;
    }

    public static void loadRiskToken(TokenCallback callback) {
        if (callback != null) {
            callback.onTokenSuccess("");
        }
    }

    public static void showCaptchaDialog(Context context, String ticket, int type, CaptchaCallback callback) {
    }

    public interface TokenCallback {
        void onTokenSuccess(String token);
    }

    public interface CaptchaCallback {
        void onCaptchaSuccess(Map map);
    }
}
