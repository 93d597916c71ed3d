package com.privonia.nativ.jsi.bridge;

/**
 * Receives what the page's handler returned to {@code XEngineWebView.callHandler}.
 */
public interface OnReturnValue<T> {

    void onValue(T value);
}
