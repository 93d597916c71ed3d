/*
 * Builds small JSON object strings by joining text, from one or two key/value pairs or from a
 * string map. Keys and values are inserted exactly as given, without escaping.
 */
package com.cyroza.mcp.wap.util;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class GWapJsonUtils {

    /**
     * The int value is written without quotes, so ("count", 3) gives {"count":3}.
     */
    public static String stringToJson(String key, int value) {
        return "{\"" + key + "\":" + value + "}";
    }

    /**
     * The value is always quoted, so ("a", "1") gives {"a":"1"}.
     */
    public static String stringToJson(String key, String value) {
        return "{\"" + key + "\":\"" + value + "\"}";
    }

    public static String stringToJson(String key, String value, String key2, String value2) {
        return "{\"" + key + "\":\"" + value + "\",\"" + key2 + "\":\"" + value2 + "\"}";
    }


    /**
     * Writes entries in the map's iteration order with every value quoted; {a=1,b=2} gives
     * {"a":"1","b":"2"}.
     */
    public static String mapToJson(Map<String, String> maps) {

        StringBuilder sb = new StringBuilder();
        sb.append("{");
        Iterator<Entry<String, String>> iterator = maps.entrySet().iterator();
        while (iterator.hasNext()) {
            Entry<String, String> entry = iterator.next();
            sb.append("\"" + entry.getKey() + "\"");
            sb.append(":");
            sb.append("\"" + entry.getValue() + "\"");
            sb.append(",");
        }

        // 去除最后一个多余的逗号
        if (!maps.isEmpty()) {
            // The loop leaves one trailing comma after the last pair, which is dropped here; an
            // empty map has none, so it yields {}.
            sb.deleteCharAt(sb.length() - 1);
        }
        sb.append("}");
        return sb.toString();
    }
}
