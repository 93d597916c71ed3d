/* Stand-in for the Weibo sign-in SDK (the served version has another API); nobody is logged in through it. */

package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
