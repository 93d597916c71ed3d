/*
 * Abstracts the WebView cookie calls, so callers can set, clear and sync cookies without a
 * concrete cookie manager.
 */
package com.cyroza.ecmall.core.hybrid;

import android.content.Context;

/**
 * WebView的cookie操作
 */
public interface CookieProxy {

    void init(Context context);

    void setAcceptCookie(boolean accept);

    void setCookie(String url, String value);

    void removeAllCookie();

    void sync();
}
