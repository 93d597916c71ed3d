/*
 * Declares a Protocol contract to push a target given by scheme, host, path and type plus query
 * and params maps, and to go back.
 */
package com.privonia.nativ.direct;

import com.privonia.nativ.core.Protocol;

import java.util.Map;

public interface IDirect extends Protocol {
    void push(String scheme, String host, String path, String type, Map<String, String> query, Map<String, String> params);
    /**
     * Unlike IDirectManager.back, this takes no host.
     */
    void back(String type, String path);
    String scheme();
    String protocol();
}
