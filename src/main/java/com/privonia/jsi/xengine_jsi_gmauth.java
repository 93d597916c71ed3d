/*
 * Exposes authentication calls under module id com.privonia.jsi.gmauth, each delegating to a hook
 * in xengine_jsi_gmauth_protocol. getToken, refreshToken, appLogin and appLogout are asynchronous:
 * each is final, ignores its JSON and passes the hook an adapter that relays results, bare
 * completion and progress to the script's handler. getToken also has a synchronous overload.
 * getUserInfo and getMerchantInfo are synchronous as well and return the hook's string directly.
 */
package com.privonia.jsi;

import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSONObject;
import com.privonia.nativ.jsi.JSIModule;
import com.privonia.nativ.jsi.bridge.CompletionHandler;

/**
 *  获取验权相关API
 *  com.privonia.jsi.gmauth
 */
public abstract class xengine_jsi_gmauth extends JSIModule implements xengine_jsi_gmauth_protocol{

	/**
	 * The handler-taking getToken overload; it and the one-argument version below share a name and
	 * differ only in the handler parameter.
	 */
	@JavascriptInterface
	public final void getToken(JSONObject json, final CompletionHandler<Object> handler) {
        _getToken(new CompletionHandler<TokenDTO>() {

            @Override
            public void complete(TokenDTO result) {
                handler.complete(result);
            }

            @Override
            public void complete() {
                handler.complete();
            }

            @Override
            public void setProgressData(TokenDTO value) {
                handler.setProgressData(value);
            }
        });
    }

	/**
	 * Synchronous overload that calls the no-argument _getToken, which returns a plain String
	 * rather than a TokenDTO.
	 */
	@JavascriptInterface
    public String getToken(JSONObject json) {
        return _getToken();
    }

	@JavascriptInterface
	public final void refreshToken(JSONObject json, final CompletionHandler<Object> handler) {
        // Reuses TokenDTO, so a refresh completes with the same code and token pair as getToken.
        _refreshToken(new CompletionHandler<TokenDTO>() {

            @Override
            public void complete(TokenDTO result) {
                handler.complete(result);
            }

            @Override
            public void complete() {
                handler.complete();
            }

            @Override
            public void setProgressData(TokenDTO value) {
                handler.setProgressData(value);
            }
        });
    }

	@JavascriptInterface
	public final void appLogin(JSONObject json, final CompletionHandler<Object> handler) {
        // Login and logout relay plain Strings rather than a DTO, unchanged in both directions.
        _appLogin(new CompletionHandler<String>() {

            @Override
            public void complete(String result) {
                handler.complete(result);
            }

            @Override
            public void complete() {
                handler.complete();
            }

            @Override
            public void setProgressData(String value) {
                handler.setProgressData(value);
            }
        });
    }

	@JavascriptInterface
	public final void appLogout(JSONObject json, final CompletionHandler<Object> handler) {
        _appLogout(new CompletionHandler<String>() {

            @Override
            public void complete(String result) {
                handler.complete(result);
            }

            @Override
            public void complete() {
                handler.complete();
            }

            @Override
            public void setProgressData(String value) {
                handler.setProgressData(value);
            }
        });
    }

	/**
	 * Non-final, like the other synchronous methods here; the JSON argument is not read.
	 */
	@JavascriptInterface
    public String getUserInfo(JSONObject json) {
        return _getUserInfo();
    }

	@JavascriptInterface
    public String getMerchantInfo(JSONObject json) {
        return _getMerchantInfo();
    }

	@Override
	public String moduleId() {
		return "com.privonia.jsi.gmauth";
	}

}
