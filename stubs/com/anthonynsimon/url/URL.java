package com.anthonynsimon.url;

import com.anthonynsimon.url.exceptions.MalformedURLException;

/**
 * Stand-in for the jurl URL parser (not on Maven Central), with the members the app calls: an
 * absolute URL {@code scheme://host[:port]/path?query#fragment} split into its parts. The scheme
 * comes without ':'; the host keeps its port; absent parts are null.
 */
public final class URL {

    private final String scheme;
    private final String host;
    private final String path;
    private final String query;
    private final String fragment;

    private URL(String scheme, String host, String path, String query, String fragment) {
        this.scheme = scheme;
        this.host = host;
        this.path = path;
        this.query = query;
        this.fragment = fragment;
    }

    public static URL parse(String text) throws MalformedURLException {
        if (text == null) {
            throw new MalformedURLException("null url");
        }
        int colon = text.indexOf(':');
        if (colon <= 0 || !text.substring(0, colon).matches("[a-zA-Z][a-zA-Z0-9+.-]*")) {
            throw new MalformedURLException("no scheme: " + text);
        }
        String scheme = text.substring(0, colon).toLowerCase();
        String rest = text.substring(colon + 1);
        String fragment = null;
        int hash = rest.indexOf('#');
        if (hash >= 0) {
            fragment = rest.substring(hash + 1);
            rest = rest.substring(0, hash);
        }
        String query = null;
        int question = rest.indexOf('?');
        if (question >= 0) {
            query = rest.substring(question + 1);
            rest = rest.substring(0, question);
        }
        String host = null;
        if (rest.startsWith("//")) {
            rest = rest.substring(2);
            int slash = rest.indexOf('/');
            host = slash < 0 ? rest : rest.substring(0, slash);
            rest = slash < 0 ? "" : rest.substring(slash);
        }
        return new URL(scheme, host, rest.isEmpty() ? null : rest, query, fragment);
    }

    public String getScheme() {
        return scheme;
    }

    public String getHost() {
        return host;
    }

    public String getPath() {
        return path;
    }

    public String getQuery() {
        return query;
    }

    public String getFragment() {
        return fragment;
    }
}
