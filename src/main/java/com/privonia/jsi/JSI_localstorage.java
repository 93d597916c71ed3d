package com.privonia.jsi;

import com.privonia.nativ.store.StoreUtils;

/**
 * The pages' own persistent cache, kept in the engine's store apart from the native keys.
 */
public class JSI_localstorage extends xengine_jsi_localstorage {

    private static final String PREFIX = "localstorage.";

    @Override
    public void _set(LocalStorageDTO params) {
        StoreUtils.put(PREFIX + params.key, params.val);
    }

    @Override
    public String _get(String key) {
        return (String) StoreUtils.get(PREFIX + key, null);
    }
}
