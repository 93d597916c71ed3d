/* Stand-in for the QQ sign-in SDK (not on Maven Central); nobody is logged in through it. */

package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/** The QQ app isn't there: every authorisation ends cancelled. */
public class Tencent {
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        if (listener != null) {
            listener.onCancel();
        }
        return -1;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
