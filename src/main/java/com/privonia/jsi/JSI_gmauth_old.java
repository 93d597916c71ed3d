/*
 * Bridges login, token and logout calls from the web layer to the native gmauth module, resolved
 * after all JSI modules are initialised. Async calls complete the handler from inside the module's
 * callback. Unlike JSI_gmauth, user and merchant info return null here rather than querying the
 * module, and moduleId is overridden with a fixed string.
 */
package com.privonia.jsi;

import com.privonia.nativ.core.NativeContext;
import com.privonia.nativ.core.NativeModule;
import com.privonia.nativ.gmauth.IGMAuth;
import com.privonia.nativ.gmauth.Nativegmauth;
import com.privonia.nativ.jsi.bridge.CompletionHandler;

public class JSI_gmauth_old  extends xengine_jsi_gmauth {

    // 组件相关
    private Nativegmauth iGmauth;

    @Override
    protected void afterAllJSIModuleInited() {
        NativeModule module = NativeContext.sharedInstance().getModuleByProtocol(IGMAuth.class);
        if (module instanceof Nativegmauth){
            iGmauth = (Nativegmauth)module;
        }
    }

    @Override
    public void _appLogin(CompletionHandler<String> handler) {
        // Only the callback's second argument is passed on; the first is ignored.
        iGmauth.appLogin((code, code1) -> {
            handler.complete(code1);
        });
    }

    @Override
    public String _getToken() {
        return iGmauth.getToken();
    }

    @Override
    public void _getToken(CompletionHandler<TokenDTO> handler) {
        // The async token call wraps both code and token in a TokenDTO.
        iGmauth.getToken((code, result) -> {
            TokenDTO dto = new TokenDTO();
            dto.code = code;
            dto.token = result;
            handler.complete(dto);
        });
    }

    @Override
    public void _refreshToken(CompletionHandler<TokenDTO> handler) {
        iGmauth.refreshToken((code, result) -> {
            TokenDTO dto = new TokenDTO();
            dto.code = code;
            dto.token = result;
            handler.complete(dto);
        });
    }

    @Override
    public void _appLogout(CompletionHandler<String> handler) {
        // Logout reports only the result string back to the caller.
        iGmauth.appLogout((code, result) -> {
            handler.complete(result);
        });
    }

    @Override
    public String _getUserInfo() {
        return null;
    }

    @Override
    public String _getMerchantInfo() {
        return null;
    }

    /**
     * Overrides the inherited module id with a fixed string.
     */
    @Override
    public String moduleId() {
        return "com.privonia.module.gmauth";
    }
}
