package com.galrodor.app.c.network.callback;

import com.galrodor.app.c.network.networkframe.net.exception.ApiException;

/**
 * 接口请求之后的处理
 */
public interface ServiceCallback<T> {
    //请求成功
    void onSuccess(T t);

    //请求失败
    void onError(ApiException exception);

    //无效数据（空数据）
    void onInvalid();
}
