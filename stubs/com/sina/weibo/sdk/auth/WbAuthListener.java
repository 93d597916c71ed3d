/* Stand-in for the Weibo sign-in SDK (the served version has another API); nobody is logged in through it. */

package com.sina.weibo.sdk.auth;

import com.sina.weibo.sdk.common.UiError;

public interface WbAuthListener {
    void onComplete(Oauth2AccessToken token);

    void onError(UiError error);

    void onCancel();
}
