package com.cyroza.ecmall.business.login.onekey.bean;

import com.cyroza.ecmall.business.login.session.SessionState;

/**
 * The pre-fetched number of the one-key login (its JSON is the session token) with the time it
 * was fetched and whether it can still be used.
 */
public class MobilePreInfoWrapper extends SessionState {
    private long cacheTime;
    private boolean available;

    public long getCacheTime() {
        return cacheTime;
    }

    public boolean isAvailable() {
        return available;
    }
}
