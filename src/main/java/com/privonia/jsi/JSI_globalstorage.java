package com.privonia.jsi;

import com.privonia.nativ.store.StoreUtils;

/**
 * The page's view of the engine's persistent store: the same keys native code reads and writes.
 */
public class JSI_globalstorage extends xengine_jsi_globalstorage {

    @Override
    public String _get(String name) {
        return (String) StoreUtils.get(name, null);
    }

    @Override
    public void _set(GlobalStorageDTO params) {
        StoreUtils.put(params.key, params.val);
    }

    @Override
    public void _del(String name) {
        StoreUtils.remove(name);
    }
}
