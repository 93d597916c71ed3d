/*
 * Generic result callback: onSuccess delivers the parsed payload, onError a message.
 */
package com.privonia.nativ.gmimchat.iminterface;

public interface ImServeCallback<T> {
    public void onSuccess(T t);

    public void onError(String errorMsg);
}
