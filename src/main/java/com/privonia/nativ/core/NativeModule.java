package com.privonia.nativ.core;

/**
 * A native module of the engine. {@link NativeContext#init} creates one of each, then calls
 * {@link #afterAllNativeModuleInited()} on all of them, when every other module can be looked up.
 */
public abstract class NativeModule {

    public abstract String moduleId();

    public abstract void afterAllNativeModuleInited();

    /** Ranks modules of one protocol in {@link NativeContext#getModulesByProtocol}: lower first. */
    public int order() {
        return 0;
    }
}
