/*
 * Implements _openMap for the parent bridge class by handing the arguments to the native map
 * module. The arguments are serialized to JSON with fastjson and passed to the Nativemap
 * registered under the Imap protocol. Its (code, msg) callback is wrapped into a MapResultDto for
 * the completion handler. The module is cached once all JSI modules are initialized and looked up
 * again on a call if the field is still null.
 */
package com.privonia.jsi;

import com.alibaba.fastjson.JSON;
import com.privonia.nativ.core.NativeContext;
import com.privonia.nativ.core.NativeModule;
import com.privonia.nativ.jsi.bridge.CompletionHandler;
import com.privonia.nativ.map.Imap;
import com.privonia.nativ.map.Nativemap;

public class JSI_map extends xengine_jsi_map {
    Nativemap imap;

    @Override
    protected void afterAllJSIModuleInited() {
        NativeModule module = NativeContext.sharedInstance().getModuleByProtocol(Imap.class);
        if (module instanceof Nativemap) {
            imap = (Nativemap) module;
        }
    }

    @Override
    public void _openMap(OpenMapDTO args, CompletionHandler<MapResultDto> completion) {
        if (imap == null) {
            Object module = NativeContext.sharedInstance().getModuleByProtocol(Imap.class);
            if (module instanceof Nativemap) {
                imap = (Nativemap) module;
            }
        }
        // With no Nativemap found, the call returns at once and completion is never invoked.
        if (imap == null) {
            return;
        }
        imap.openMap(JSON.toJSONString(args), (code, msg) -> {
            MapResultDto r = new MapResultDto();
            r.resCode = code;
            r.resDesc = msg;
            completion.complete(r);
        });
    }
}
