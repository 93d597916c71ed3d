/*
 * Abstract callback with a success path carrying type, code and data, and a failure path carrying
 * a code string.
 */
package com.cyroza.smart.net;

/**
 * desc   :主要用于网络请求回调处理统一业务
 */
public abstract class NetCallBack<T> {

    public abstract void onSuccess(String type, int code, T o);

    public abstract void onFail(String code);

}
