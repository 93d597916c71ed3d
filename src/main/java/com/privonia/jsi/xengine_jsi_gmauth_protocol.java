/*
 * Hooks behind xengine_jsi_gmauth; _getToken is overloaded, one form completing a TokenDTO through
 * a handler and the other returning a String at once.
 */
package com.privonia.jsi;

import com.privonia.nativ.jsi.bridge.CompletionHandler;

interface xengine_jsi_gmauth_protocol {

    void _getToken(CompletionHandler<TokenDTO> handler);

    String _getToken();

    void _refreshToken(CompletionHandler<TokenDTO> handler);

    void _appLogin(CompletionHandler<String> handler);

    void _appLogout(CompletionHandler<String> handler);

    String _getUserInfo();

    String _getMerchantInfo();

}
