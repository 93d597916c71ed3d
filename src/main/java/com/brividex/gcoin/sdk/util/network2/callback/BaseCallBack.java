/*
 * Abstract request callback with four steps: start, response with code and body, failure, and
 * finish.
 */
package com.brividex.gcoin.sdk.util.network2.callback;

public abstract class BaseCallBack<T> {

    public abstract void start();

    public abstract void response(String code, String data);

    public abstract void failure(String text, Exception ex);

    public abstract void requestFinish();
}
