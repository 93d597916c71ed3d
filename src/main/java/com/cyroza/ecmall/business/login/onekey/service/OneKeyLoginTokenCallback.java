package com.cyroza.ecmall.business.login.onekey.service;

/**
 * Result of asking the one-key login service for a login token.
 */
public interface OneKeyLoginTokenCallback {
    void onSuccess(Object result);

    void onFailed(String code, String message);
}
