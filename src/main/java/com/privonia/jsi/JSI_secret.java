/*
 * Lets script read a stored value by field name through the native store module, which is resolved
 * once after all bridge modules initialise.
 */
package com.privonia.jsi;

import com.privonia.nativ.core.NativeContext;
import com.privonia.nativ.core.NativeModule;
import com.privonia.nativ.store.IStore;
import com.privonia.nativ.store.NativeStore;

public class JSI_secret extends xengine_jsi_secret {

    private NativeStore iStore;

    @Override
    protected void afterAllJSIModuleInited() {
        NativeModule moduleByProtocol = NativeContext.sharedInstance().getModuleByProtocol(IStore.class);
        if (moduleByProtocol instanceof NativeStore) {
            iStore = (NativeStore) moduleByProtocol;
        }
    }

    @Override
    public String _get(String fieldName) {
        // The stored value is cast to String: a null value passes through as null, and any
        // non-string value throws ClassCastException.
        return (String) iStore.get(fieldName);
    }
}
