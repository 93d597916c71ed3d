package com.cyroza.ecmall.business.login.callback;

import com.cyroza.ecmall.business.login.onekey.service.OneKeyLoginTokenCallback;

/**
 * Callback of the one-key login token; a caller that doesn't care overrides nothing.
 */
public interface ResultCallback extends OneKeyLoginTokenCallback {
    @Override
    default void onSuccess(Object result) {
    }

    @Override
    default void onFailed(String code, String message) {
    }
}
