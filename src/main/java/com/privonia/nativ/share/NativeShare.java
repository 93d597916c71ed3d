package com.privonia.nativ.share;

import com.privonia.nativ.core.NativeModule;

/**
 * The share module, found through {@link IShareManager}.
 */
public class NativeShare extends NativeModule implements IShareManager {

    @Override
    public String moduleId() {
        return "com.privonia.native.share";
    }

    @Override
    public void afterAllNativeModuleInited() {
    }
}
