/*
 * Converts between query strings and insertion-ordered maps, decoding keys and values on the way
 * in and encoding them on the way out.
 */
package com.privonia.nativ.jsi.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Query strings to maps and back (values decoded / encoded).
 */
public class UrlUtils {

    public static Map<String, String> getQueryMapFormString(String query) {
        Map<String, String> map = new LinkedHashMap<>();
        if (TextUtils.isEmpty(query)) {
            return map;
        }
        // A pair splits at its first '=', so values may hold '='. A pair without one gets an empty
        // value, and a repeated key keeps its first position with its last value: "a=1&b&a=2"
        // gives {a=2, b=}.
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(Uri.decode(key), Uri.decode(value));
        }
        return map;
    }

    public static String getQueryStringFormMap(Map<String, String> query) {
        if (query == null || query.isEmpty()) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : query.entrySet()) {
            if (text.length() > 0) {
                text.append('&');
            }
            // A null value is written as "key=" rather than left out.
            text.append(Uri.encode(entry.getKey())).append('=').append(Uri.encode(entry.getValue() == null ? "" : entry.getValue()));
        }
        return text.toString();
    }
}
