/*
 * Implementations receive the complete current cookie string each time cookies change.
 */
package com.cyroza.mobile.frame.ghttp.inter;

/**
 * cookie变化时回调最新的cookie串（"key=value;key=value;"）
 */
public interface ResCookieListener {

    void refresh(String cookieInfo);
}
