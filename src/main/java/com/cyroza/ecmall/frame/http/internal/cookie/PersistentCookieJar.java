/*
 * An OkHttp cookie jar. At construction it merges the cookies stored on disk into the memory
 * cache. It adds each reply's cookies to the cache and writes only the persistent ones to disk.
 * When a request asks for cookies, it purges expired ones from both stores and returns those
 * matching the URL. Both callbacks synchronize on the jar, so the cache and the disk change
 * together.
 */
package com.cyroza.ecmall.frame.http.internal.cookie;

import com.cyroza.ecmall.frame.http.internal.cookie.cache.SetCookieCache;
import com.cyroza.ecmall.frame.http.internal.cookie.persistence.SharedPrefsCookiePersistor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Cookie jar: keeps the cookies of the replies in memory and on disk, hands the matching,
 * unexpired ones to each request, and tells the listener what was saved.
 */
public class PersistentCookieJar implements CookieJar {

    private final SetCookieCache cache;
    private final SharedPrefsCookiePersistor persistor;
    private final CookieListener listener;

    public PersistentCookieJar(SetCookieCache cache, SharedPrefsCookiePersistor persistor, CookieListener listener) {
        this.cache = cache;
        this.persistor = persistor;
        this.listener = listener;
        cache.addAll(persistor.loadAll());
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        cache.addAll(cookies);
        List<Cookie> persistent = new ArrayList<>();
        for (Cookie cookie : cookies) {
            if (cookie.persistent()) {
                persistent.add(cookie);
            }
        }
        // Session cookies stay in memory only, so they are gone after the process restarts.
        persistor.saveAll(persistent);
        if (listener != null) {
            // The listener gets all the reply's cookies, not just the persistent ones written to
            // disk.
            listener.onCookiesSaved(cookies);
        }
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> expired = new ArrayList<>();
        List<Cookie> valid = new ArrayList<>();
        for (Iterator<Cookie> it = cache.iterator(); it.hasNext(); ) {
            Cookie cookie = it.next();
            // Expiry is checked before matching, so an expired cookie is dropped even while a
            // request for another URL is served.
            if (cookie.expiresAt() < System.currentTimeMillis()) {
                expired.add(cookie);
                it.remove();
            } else if (cookie.matches(url)) {
                valid.add(cookie);
            }
        }
        persistor.removeAll(expired);
        return valid;
    }
}
