package com.privonia.jsi;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * State shared by all pages while the app runs (not kept across starts).
 */
public class JSI_vuex extends xengine_jsi_vuex {

    private static final Map<String, String> STATE = new ConcurrentHashMap<>();

    @Override
    public void _set(VuexDTO params) {
        if (params.val == null) {
            STATE.remove(params.key);
        } else {
            STATE.put(params.key, params.val);
        }
    }

    @Override
    public String _get(String key) {
        return STATE.get(key);
    }
}
