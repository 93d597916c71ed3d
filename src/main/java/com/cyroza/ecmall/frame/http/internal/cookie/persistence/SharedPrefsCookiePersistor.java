/*
 * Stores each cookie as one SharedPreferences string under SetCookieCache.key, holding a rebuilt
 * URL, a newline and the cookie's Set-Cookie text. loadAll parses every entry again with
 * Cookie.parse against that URL. saveAll overwrites entries that have the same key and removeAll
 * deletes by the same key, and both commit asynchronously through apply.
 */
package com.cyroza.ecmall.frame.http.internal.cookie.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyroza.ecmall.frame.http.internal.cookie.cache.SetCookieCache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Keeps the persistent cookies in SharedPreferences, one entry each: key = cache key, value =
 * the url they came for and the Set-Cookie text.
 */
public class SharedPrefsCookiePersistor {

    private static final String PREFS = "CookiePersistence";
    private static final String SEPARATOR = "\n";

    private final SharedPreferences preferences;

    public SharedPrefsCookiePersistor(Context context) {
        preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public List<Cookie> loadAll() {
        List<Cookie> cookies = new ArrayList<>();
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            // With a limit of 2, any later newline stays inside the cookie text; a value that has
            // no newline gives one part and is skipped.
            String[] parts = String.valueOf(entry.getValue()).split(SEPARATOR, 2);
            HttpUrl url = parts.length == 2 ? HttpUrl.parse(parts[0]) : null;
            // Cookie.parse returns null for text it does not accept for the URL, so such entries
            // are dropped instead of failing the whole load.
            Cookie cookie = url == null ? null : Cookie.parse(url, parts[1]);
            if (cookie != null) {
                cookies.add(cookie);
            }
        }
        return cookies;
    }

    public void saveAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = preferences.edit();
        for (Cookie cookie : cookies) {
            String url = (cookie.secure() ? "https://" : "http://") + cookie.domain() + cookie.path();
            editor.putString(SetCookieCache.key(cookie), url + SEPARATOR + cookie.toString());
        }
        editor.apply();
    }

    public void removeAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = preferences.edit();
        for (Cookie cookie : cookies) {
            editor.remove(SetCookieCache.key(cookie));
        }
        editor.apply();
    }
}
