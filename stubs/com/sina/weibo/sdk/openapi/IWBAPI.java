/* Stand-in for the Weibo sign-in SDK (the served version has another API); nobody is logged in through it. */

package com.sina.weibo.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WbAuthListener;

public interface IWBAPI {
    void registerApp(Context context, AuthInfo authInfo);

    void authorize(WbAuthListener listener);

    boolean isWBAppInstalled();

    void authorizeCallback(int requestCode, int resultCode, Intent data);
}
