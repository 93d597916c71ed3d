/*
 * Hands page opens to whichever module is registered for IDirectManager. A URL string is first
 * split into scheme, host, path, fragment and a query map, then takes the same path as the
 * route-parts call. If no such module is registered, every call does nothing.
 */
package com.privonia.nativ.direct;

import com.anthonynsimon.url.URL;
import com.anthonynsimon.url.exceptions.MalformedURLException;
import com.privonia.nativ.core.NativeContext;
import com.privonia.nativ.core.NativeModule;
import com.privonia.nativ.jsi.utils.UrlUtils;

import java.util.Map;

/**
 * Opens pages through the router module ({@link IDirectManager}), by route parts or by URL.
 */
public class DirectManager {

    /**
     * The module is looked up again on each call, so a router registered later is still found. A
     * null lookup drops the request without any sign.
     */
    public static void push(String scheme, String host, String pathname, String fragment, Map<String, String> query, Map<String, String> params) {
        NativeModule module = NativeContext.sharedInstance().getModuleByProtocol(IDirectManager.class);
        if (module != null) {
            ((IDirectManager) module).push(scheme, host, pathname, fragment, query, params);
        }
    }

    public static void push(String url) {
        // Opening by URL alone passes null params to the router.
        push(url, null);
    }

    public static void push(String url, Map<String, String> params) {
        try {
            // A malformed URL is only logged, and no page opens. The query string becomes a map
            // through UrlUtils, while params go on unchanged.
            URL parsed = URL.parse(url);
            push(parsed.getScheme(), parsed.getHost(), parsed.getPath(), parsed.getFragment(),
                    UrlUtils.getQueryMapFormString(parsed.getQuery()), params);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }
}
