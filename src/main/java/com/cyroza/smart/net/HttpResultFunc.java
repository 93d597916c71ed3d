/*
 * RxJava mapping function that unwraps a server HttpResult envelope into its data, turning a null
 * envelope or any code other than "0" into an RxException.
 */
package com.cyroza.smart.net;

import android.text.TextUtils;

import io.reactivex.functions.Function;

public class HttpResultFunc<T> implements Function<HttpResult<T>, T>{

    @Override
    public T apply(HttpResult<T> tHttpResult) throws Exception {
        if (tHttpResult == null) {
            // Uses the same code that RxSubscriber gives parse errors.
            throw new RxException(null, "880002", "HttpResult is null!");
        }
        if (!TextUtils.equals(tHttpResult.getCode(), "0")) {
            throw new RxException(null, tHttpResult.getCode(), tHttpResult.getMsg());
        }

        return tHttpResult.getData();
    }
}
