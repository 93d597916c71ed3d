/*
 * Carries the same route parts that DirectManager.push and NativeDirect.push take, plus a
 * mini-program path. It is a plain holder and converts nothing itself. OrderDetailsDTO holds three
 * of these as the pages a chat can open.
 */
package com.privonia.nativ.gmimchat.chat.dto;

import java.util.Map;

/**
 * Parts of a page address handed over by the page (the shape of the bridge's direct DTO).
 */
public class DirectPushDTO {

    /**
     * NativeDirect.push accepts both "https" and "https:", since it drops one trailing colon and
     * lowers the case.
     */
    private String scheme;
    private String host;
    private String pathname;
    private String fragment;
    /**
     * This is not one of the push parameters, so anything forwarding this object to the router has
     * to handle it apart.
     */
    private String miniProgram_pathname;
    private Map<String, String> query;
    /**
     * Reaches the router unchanged, where a "hideNavbar" value of "true" hides the navigation bar.
     */
    private Map<String, String> params;

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getPathname() {
        return pathname;
    }

    public void setPathname(String pathname) {
        this.pathname = pathname;
    }

    public String getFragment() {
        return fragment;
    }

    public void setFragment(String fragment) {
        this.fragment = fragment;
    }

    public String getMiniProgram_pathname() {
        return miniProgram_pathname;
    }

    public void setMiniProgram_pathname(String miniProgram_pathname) {
        this.miniProgram_pathname = miniProgram_pathname;
    }

    public Map<String, String> getQuery() {
        return query;
    }

    public void setQuery(Map<String, String> query) {
        this.query = query;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }
}
