package com.galrodor.app.c.network.service;

import com.alibaba.fastjson.JSONException;
import com.galrodor.app.c.network.callback.ServiceCallback;
import com.galrodor.app.c.network.networkframe.net.exception.ApiException;

import retrofit2.HttpException;

/**
 * Turns a failed request into the callback's terms: a reply that holds no readable data is
 * invalid, anything else is an error with the HTTP status (or -1 when no reply came).
 */
public class BaseService {

    public void handlerThrowable(Throwable throwable, ServiceCallback callback) {
        if (throwable instanceof JSONException) {
            callback.onInvalid();
            return;
        }
        ApiException exception;
        if (throwable instanceof ApiException) {
            exception = (ApiException) throwable;
        } else if (throwable instanceof HttpException) {
            HttpException httpException = (HttpException) throwable;
            exception = new ApiException(throwable, httpException.code(), httpException.message());
        } else {
            exception = new ApiException(throwable, -1, String.valueOf(throwable.getMessage()));
        }
        callback.onError(exception);
    }
}
