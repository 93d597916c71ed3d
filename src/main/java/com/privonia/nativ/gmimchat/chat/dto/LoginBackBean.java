/*
 * Carries a login result: the customer user object plus a user token and a session token. It is
 * Serializable, so Java serialization can pass it whole between components.
 */
package com.privonia.nativ.gmimchat.chat.dto;

import android.text.TextUtils;

import java.io.Serializable;

public class LoginBackBean implements Serializable {

    private CustomerUserBean customerUser;

    private String userToken;
    private String sessionToken;

    public CustomerUserBean getCustomerUser() {
        return customerUser;
    }

    public void setCustomerUser(CustomerUserBean customerUser) {
        this.customerUser = customerUser;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public String getSessionToken() {
        // Both token getters return "" in place of a null or empty value, so callers can use the
        // token with no null check; an unset token and an empty one read the same.
        return TextUtils.isEmpty(sessionToken) ? "" : sessionToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getUserToken() {
        return TextUtils.isEmpty(userToken) ? "" : userToken;
    }
}
