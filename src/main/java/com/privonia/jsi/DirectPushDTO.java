/*
 * Carries the route parts JSI_direct forwards to push; host, query and params carry the Optional
 * annotation, while scheme, pathname and fragment do not.
 */
package com.privonia.jsi;

import com.privonia.nativ.core.annotation.Optional;

import java.util.Map;

class DirectPushDTO {
    public String scheme;
    @Optional
    public String host;
    public String pathname;
    public String fragment;
    @Optional
    public Map<String, String> query;
    @Optional
    public Map<String, String> params;
}
