/*
 * Declares a Protocol contract whose push signature matches IDirect's, paired with its own back
 * method.
 */
package com.privonia.nativ.direct;

import com.privonia.nativ.core.Protocol;

import java.util.Map;

public interface IDirectManager extends Protocol {
    void push(String scheme, String host, String path, String type, Map<String, String> query, Map<String, String> params);
    /**
     * Also takes a host, which IDirect.back lacks.
     */
    void back(String type, String host, String path);
}
