/*
 * Serialises a map of request parameters to a JSON string with fastjson.
 */
package com.cyroza.mobile.frame.gutils;

import com.alibaba.fastjson.JSON;

import java.util.Map;

/**
 * JSON of request parameters.
 */
public class JsonUtils {

    public static String createRequestJson(Map<String, ?> params) {
        return JSON.toJSONString(params);
    }
}
