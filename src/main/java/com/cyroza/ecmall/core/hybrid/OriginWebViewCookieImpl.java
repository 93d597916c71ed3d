/*
 * Implements CookieProxy on top of the platform WebView CookieManager. init must run first: it
 * creates the CookieSyncManager singleton and stores the CookieManager that every other method
 * dereferences.
 */
package com.cyroza.ecmall.core.hybrid;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

public class OriginWebViewCookieImpl implements CookieProxy {
    CookieManager mCookieManager;

    @Override
    public void init(Context context) {
        CookieSyncManager.createInstance(context);
        mCookieManager = CookieManager.getInstance();
    }

    @Override
    public void setAcceptCookie(boolean accept) {
        mCookieManager.setAcceptCookie(accept);
    }

    @Override
    public void setCookie(String url, String value) {
        mCookieManager.setCookie(url, value);
    }

    @Override
    public void removeAllCookie() {
        mCookieManager.removeAllCookie();
    }

    @Override
    public void sync() {
        // CookieSyncManager.getInstance throws IllegalStateException unless init has already
        // called createInstance.
        CookieSyncManager.getInstance().sync();
    }


}
