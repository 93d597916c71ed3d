/*
 * Exposes app version, cache size, cache clearing and tab changing to the web layer through the
 * native app module resolved after JSI initialisation. The getters return the module's strings
 * directly. The two async calls invoke the module, then complete with a CacheStatusDto.
 */
package com.privonia.jsi;

import com.privonia.nativ.app.Iapp;
import com.privonia.nativ.app.Nativeapp;
import com.privonia.nativ.core.NativeContext;
import com.privonia.nativ.core.NativeModule;
import com.privonia.nativ.jsi.bridge.CompletionHandler;

public class JSI_app extends xengine_jsi_app {

    Nativeapp iapp;

    @Override
    protected void afterAllJSIModuleInited() {
        NativeModule module = NativeContext.sharedInstance().getModuleByProtocol(Iapp.class);
        if (module instanceof Nativeapp){
            iapp = (Nativeapp)module;
        }
    }

    @Override
    public String _getAppVersion() {
        return iapp.getAppVersion();
    }

    @Override
    public String _getCacheSize() {
        return iapp.getCacheSize();
    }

    @Override
    public void _cleanCache(CompletionHandler<CacheStatusDto> handler) {
        iapp.cleanCache();
        CacheStatusDto status = new CacheStatusDto();
        // Status is set to 0 without inspecting anything returned by cleanCache.
        status.status = 0;
        handler.complete(status);
    }

    @Override
    public void _changeTab(ChangeTabDTO options, CompletionHandler<CacheStatusDto> handler) {
        iapp.changeTab(options.tab);
        CacheStatusDto status = new CacheStatusDto();
        status.status = 0;
        handler.complete(status);
    }
}
