/*
 * Plain holder of the IM user id, app id, token and expiry. No field is checked or converted here.
 */
package com.privonia.nativ.gmimchat.chat.dto;

/**
 * The IM login credentials the getImToken endpoint hands out for the user.
 */
public class IMTokenInfoBean {

    private long imUserId;
    private String appId;
    private String imToken;
    /**
     * No unit is given here. Like imUserId, this is a primitive that reads 0 when not set.
     */
    private long tokenExpires;

    public long getImUserId() {
        return imUserId;
    }

    public void setImUserId(long imUserId) {
        this.imUserId = imUserId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getImToken() {
        return imToken;
    }

    public void setImToken(String imToken) {
        this.imToken = imToken;
    }

    public long getTokenExpires() {
        return tokenExpires;
    }

    public void setTokenExpires(long tokenExpires) {
        this.tokenExpires = tokenExpires;
    }
}
