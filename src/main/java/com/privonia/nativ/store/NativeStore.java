package com.privonia.nativ.store;

import com.privonia.nativ.core.NativeModule;

/**
 * The store as a native module (the secret bridge reads tokens through it).
 */
public class NativeStore extends NativeModule implements IStore {

    @Override
    public String moduleId() {
        return "com.privonia.native.store";
    }

    @Override
    public void afterAllNativeModuleInited() {
    }

    @Override
    public Object get(String key) {
        return StoreUtils.get(key, null);
    }
}
