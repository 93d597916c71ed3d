/*
 * Receives every cookie of a reply, session cookies too, after the jar has stored them.
 */
package com.cyroza.ecmall.frame.http.internal.cookie;

import java.util.List;

import okhttp3.Cookie;

/**
 * 服务器下发的cookie被保存后回调
 */
public interface CookieListener {

    void onCookiesSaved(List<Cookie> cookies);
}
