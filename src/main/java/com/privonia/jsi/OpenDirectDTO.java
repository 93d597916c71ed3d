/*
 * Holds the parts of a target address: scheme, pathname, host and fragment, plus query and params
 * string maps, of which host, query and params carry @Optional.
 */
package com.privonia.jsi;

import com.privonia.nativ.core.annotation.Optional;

import java.util.Map;

class OpenDirectDTO {
    public String scheme;
    public String pathname;
    @Optional
    public String host;
    public String fragment;
    @Optional
    public Map<String, String> query;
    @Optional
    public Map<String, String> params;

}
