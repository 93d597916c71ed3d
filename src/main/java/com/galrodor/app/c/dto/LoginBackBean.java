/*
 * Serializable login reply that pairs a CustomerUserBean with a session token and a user token.
 * The token getters return an empty string in place of a missing value.
 */
package com.galrodor.app.c.dto;

import android.text.TextUtils;

import java.io.Serializable;

public class LoginBackBean implements Serializable {
    private CustomerUserBean customerUser;
    private String sessionToken;
    private String userToken;

    public CustomerUserBean getCustomerUser() {
        return customerUser;
    }

    public void setCustomerUser(CustomerUserBean customerUser) {
        this.customerUser = customerUser;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    /**
     * Empty and null both come back as "". After setSessionToken(null) this returns "", while the
     * field itself stays null.
     */
    public String getSessionToken() {
        //session token 不能为 null
        return TextUtils.isEmpty(sessionToken) ? "" : sessionToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getUserToken() {
        //user token 不能为 null
        return TextUtils.isEmpty(userToken) ? "" : userToken;
    }
}
