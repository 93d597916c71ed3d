package com.cyroza.ecmall.login.auth.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cyroza.ecmall.login.auth.AuthLoginManager;

/**
 * Login by the other app of the account system: it must be installed and able to authorise.
 */
public class AuthLoginUtils {

    public static boolean isGomeAppInstalled(Context context) {
        return context.getPackageManager().getLaunchIntentForPackage(AuthLoginConstant.GOME_PLUS_PACKAGE_NAME) != null;
    }

    /** The app can authorise when it answers the authorisation link. */
    public static boolean isAuthLoginSupported(Context context) {
        // This uses the same intent as the launch, limited to the authorising package, so it tests
        // exactly what startActivity would target.
        return context.getPackageManager().resolveActivity(authIntent(context), 0) != null;
    }

    public static void startGomeAuthLogin(Activity activity) {
        AuthLoginManager manager = AuthLoginManager.getInstance();
        // With no built manager or no listener set, both failures pass silently.
        AuthLoginManager.GomeAuthListener listener = manager == null ? null : manager.gomeAuthListener;
        if (!isGomeAppInstalled(activity)) {
            if (listener != null) {
                listener.gomeAppNotInstalled(activity);
            }
        } else if (!isAuthLoginSupported(activity)) {
            if (listener != null) {
                listener.authLoginNotSupported(activity);
            }
        } else {
            activity.startActivity(authIntent(activity));
        }
    }

    private static Intent authIntent(Context context) {
        AuthLoginManager manager = AuthLoginManager.getInstance();
        Uri.Builder uri = new Uri.Builder().scheme("gauth").authority("authorize")
                .appendQueryParameter(AuthLoginConstant.AUTH_PARAM_KEY_PACKAGE_NAME, context.getPackageName())
                .appendQueryParameter(AuthLoginConstant.AUTH_PARAM_KEY_CALLBACK,
                        manager == null || manager.urlScheme == null ? "" : manager.urlScheme);
        if (manager != null && manager.loginAppid != null) {
            uri.appendQueryParameter(AuthLoginConstant.AUTH_PARAM_KEY_APPID, manager.loginAppid);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri.build());
        intent.setPackage(AuthLoginConstant.GOME_PLUS_PACKAGE_NAME);
        return intent;
    }
}
