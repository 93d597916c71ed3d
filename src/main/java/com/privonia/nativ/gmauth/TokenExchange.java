/*
 * Contract for turning a login SCN or stored user token into session and user tokens, and for
 * logging out.
 */
package com.privonia.nativ.gmauth;

public interface TokenExchange {

    void scnExchange(String scn,CallBack callBack);

    /**
     * Takes the stored user token.
     */
    void refreshToken(String userToken,CallBack callBack);

    void logout(CallBack callBack);

    interface CallBack{
        void onResult(int code,String sessionToken,String userToken);
    }
}
