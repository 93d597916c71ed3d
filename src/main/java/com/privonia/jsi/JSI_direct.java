/*
 * Forwards web-side navigation requests to the native direct module, which is resolved after all
 * JSI modules are initialised. Push and back call it only when it was found. Both complete the
 * handler in every case, so the web caller always gets an answer.
 */
package com.privonia.jsi;

import androidx.annotation.Nullable;

import com.privonia.nativ.core.NativeContext;
import com.privonia.nativ.core.NativeModule;
import com.privonia.nativ.direct.IDirectManager;
import com.privonia.nativ.direct.NativeDirect;
import com.privonia.nativ.jsi.bridge.CompletionHandler;

public class JSI_direct extends xengine_jsi_direct {

    // 相关组件
    private NativeDirect directors;

    @Override
    protected void afterAllJSIModuleInited() {
        NativeModule module = NativeContext.sharedInstance().getModuleByProtocol(IDirectManager.class);
        if (module instanceof NativeDirect){
            directors = (NativeDirect)module;
        }
    }

    @Override
    public void _push(DirectPushDTO message, CompletionHandler<Nullable> handler) {
        if (directors != null) {
            directors.push(message.scheme, message.host, message.pathname, message.fragment, message.query, message.params);
        }
        handler.complete();
    }

    @Override
    public void _back(DirectBackDTO message, CompletionHandler<Nullable> handler) {
        if (directors != null) {
            // Null fills the second argument because DirectBackDTO carries no host, unlike the
            // push message.
            directors.back(message.scheme, null, message.fragment);
        }
        handler.complete();
    }
}
