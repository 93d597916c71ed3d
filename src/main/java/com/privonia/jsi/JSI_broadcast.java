/*
 * Looks up the native broadcast module once all JSI modules are initialised. It stores the module
 * only when it is a NativeBroadcast; otherwise the field stays null.
 */
package com.privonia.jsi;

import com.privonia.nativ.broadcast.IBroadcast;
import com.privonia.nativ.broadcast.NativeBroadcast;
import com.privonia.nativ.core.NativeContext;
import com.privonia.nativ.core.NativeModule;

public class JSI_broadcast extends xengine_jsi_broadcast {

    // 相关组件
    private NativeBroadcast iBroadcast;

    @Override
    protected void afterAllJSIModuleInited() {
        NativeModule module = NativeContext.sharedInstance().getModuleByProtocol(IBroadcast.class);
        if (module instanceof NativeBroadcast){
            iBroadcast = (NativeBroadcast) module;
        }
    }
}
