package com.privonia.engine.nativ.protocol;

import com.privonia.nativ.core.Protocol;

import java.util.Map;

public interface IDirect extends Protocol {
    void push(String scheme, String host, String path, String type, Map<String, Object> query, Map<String, Object> params);
    /**
     * Unlike IDirectManager.back, this takes no host.
     */
    void back(String type, String path);
    String scheme();
    String protocol();
}
