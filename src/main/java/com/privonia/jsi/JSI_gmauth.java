/*
 * Bridges login, token, logout and user or merchant info calls from the web layer to the native
 * gmauth module resolved after JSI initialisation. Synchronous getters return the module's values
 * as they are. The asynchronous calls pass a callback to the module and complete the handler from
 * inside it. The web caller therefore gets its answer only when the module calls back.
 */
package com.privonia.jsi;

import com.privonia.nativ.core.NativeContext;
import com.privonia.nativ.core.NativeModule;
import com.privonia.nativ.gmauth.IGMAuth;
import com.privonia.nativ.gmauth.Nativegmauth;
import com.privonia.nativ.jsi.bridge.CompletionHandler;

public class JSI_gmauth extends xengine_jsi_gmauth {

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
        // Only the callback's second argument reaches the caller; the first is dropped.
        iGmauth.appLogin((code, code1) -> {
            handler.complete(code1);
        });
    }

    @Override
    public String _getToken() {
        return iGmauth.getToken();
    }

    /**
     * Async overload of _getToken: unlike the synchronous one, it reports the status code
     * alongside the token.
     */
    @Override
    public void _getToken(CompletionHandler<TokenDTO> handler) {
        iGmauth.getToken((code, result) -> {
            // Code and token are both copied into the DTO so the caller sees the outcome with the
            // value.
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
        // As with login, only the result string is returned, not the code.
        iGmauth.appLogout((code, result) -> {
            handler.complete(result);
        });
    }

    @Override
    public String _getUserInfo() {
        return iGmauth.getUserInfo();
    }

    @Override
    public String _getMerchantInfo() {
        return iGmauth.getMerchantInfo();
    }
}
