/*
 * Generic callback that delivers either a typed success result or an error message.
 */
package com.privonia.nativ.gmshoppingguide.guideinterface;

/***
 * 网络请求callback
 */

public interface ShoppingGuideServeCallback<T> {

    void onSuccess(T t);

    void onError(String msg);

}
