package com.cyroza.ecmall.business.login.callback;

/**
 * Callback of the one-key login service: the pre-fetch of the number reports success/failed, the
 * service callback onSuccess/onFailure. Each caller overrides the pair it listens to.
 */
public interface LoginCallback {
    default void success(String msg) {
    }

    default void failed(String msg) {
    }

    default void onSuccess(Object object) {
    }

    default void onFailure(Exception e) {
    }
}
