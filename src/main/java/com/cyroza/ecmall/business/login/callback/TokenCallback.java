/*
 * Reports the outcome of a token login as a result object or an exception.
 */
package com.cyroza.ecmall.business.login.callback;

/**
 * Callback of LoginService.loginWithToken.
 */
public interface TokenCallback {
    void onSuccess(Object result);

    void onFailure(Exception e);
}
