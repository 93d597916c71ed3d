/* Stand-in for the Weibo sign-in SDK (the served version has another API); nobody is logged in through it. */

package com.sina.weibo.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WbAuthListener;

/** The Weibo app isn't there: every authorisation ends cancelled. */
public class WBAPIFactory {
    public static IWBAPI createWBAPI(Context context) {
        return new IWBAPI() {
            @Override
            public void registerApp(Context context, AuthInfo authInfo) {
            }

            @Override
            public void authorize(WbAuthListener listener) {
                if (listener != null) {
                    listener.onCancel();
                }
            }

            @Override
            public boolean isWBAppInstalled() {
                return false;
            }

            @Override
            public void authorizeCallback(int requestCode, int resultCode, Intent data) {
            }
        };
    }
}
