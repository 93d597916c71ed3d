/*
 * Holds a share type, a channel and a string-to-string info map.
 */
package com.privonia.jsi;

import java.util.Map;

class ShareDTO {
    public String type;
    public String channel;
    public Map<String, String> info;
}
