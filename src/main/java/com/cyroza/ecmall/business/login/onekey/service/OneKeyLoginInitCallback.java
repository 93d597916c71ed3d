package com.cyroza.ecmall.business.login.onekey.service;

/**
 * Result of initialising the carrier one-key login SDK.
 */
public interface OneKeyLoginInitCallback {
    void initSuccess();

    void initFailed(String msg);
}
