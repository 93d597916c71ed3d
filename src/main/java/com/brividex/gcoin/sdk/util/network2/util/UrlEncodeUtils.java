/*
 * Appends a map of query parameters to a URL, optionally URL-encoding each key and value as UTF-8.
 * Each pair is written as key=value followed by &, and one trailing & is removed at the end, so
 * the pairs come out joined by & with nothing after the last.
 */
package com.brividex.gcoin.sdk.util.network2.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * GET UrlEncode 拼接参数
 */
public class UrlEncodeUtils {


    public static String getFullUrl(String url, Map<String, String> params, boolean isEncode) {
        StringBuffer fullUrl = new StringBuffer();
        fullUrl.append(url);

        int idx = fullUrl.indexOf("?", 0);
        // A "?" is added only if the URL has none and there are parameters; an existing query is
        // joined with "&" unless it already ends in "?" or "&".
        if (idx < 0 && params.size() > 0) {
            fullUrl.append("?");
        } else if (idx >= 0 && params.size() > 0
                && fullUrl.charAt(fullUrl.length() - 1) != '?'
                && fullUrl.charAt(fullUrl.length() - 1) != '&') {
            fullUrl.append("&");
        }
        for (String key : params.keySet()) {
            String value = params.get(key);
            if (isEncode) {
                try {
                    key = URLEncoder.encode(key, "UTF-8");
                    value = URLEncoder.encode(value, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            fullUrl.append(key);
            fullUrl.append("=");
            fullUrl.append(value);
            fullUrl.append("&");
        }
        // 删除参数中最后的 残留&
        int ampersandIndex = fullUrl.lastIndexOf("&");
        // Only an & in the last position is dropped, and it may be one the URL already ended with:
        // "h?a=1&" with no parameters returns "h?a=1".
        if ((ampersandIndex > 0) && (ampersandIndex == fullUrl.length() - 1)) {
            fullUrl.deleteCharAt(ampersandIndex);
        }
        return fullUrl.toString();
    }
}
