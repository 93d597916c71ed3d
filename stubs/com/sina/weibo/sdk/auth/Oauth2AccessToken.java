/* Stand-in for the Weibo sign-in SDK (the served version has another API); nobody is logged in through it. */

package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {
    private String uid;
    private String accessToken;

    public String getUid() {
        return uid;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
