/*
 * Bridges four app calls from page script to subclass hooks declared in xengine_jsi_app_protocol,
 * under module id com.privonia.jsi.app. cleanCache and changeTab are asynchronous: each passes its
 * hook an adapter CompletionHandler that forwards results, bare completion and progress values
 * unchanged to the script's handler. getCacheSize and getAppVersion are synchronous and return the
 * hook's string as the call's value. Only changeTab reads its JSON argument; the other three
 * ignore it.
 */
package com.privonia.jsi;

import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSONObject;
import com.privonia.nativ.jsi.JSIModule;
import com.privonia.nativ.jsi.bridge.CompletionHandler;

/**
 *  APP相关API
 *  com.privonia.jsi.app
 */
public abstract class xengine_jsi_app extends JSIModule implements xengine_jsi_app_protocol{

	/**
	 * The JSON argument is accepted but never read; _cleanCache receives only the relay handler.
	 */
	@JavascriptInterface
	public final void cleanCache(JSONObject json, final CompletionHandler<Object> handler) {
        _cleanCache( new CompletionHandler<CacheStatusDto>() {

            @Override
            public void complete(CacheStatusDto result) {
                handler.complete(result);
            }

            @Override
            public void complete() {
                handler.complete();
            }

            @Override
            public void setProgressData(CacheStatusDto value) {
                // Progress values pass through too, so any intermediate CacheStatusDto the hook
                // reports reaches the page before completion.
                handler.setProgressData(value);
            }
        });
    }

	/**
	 * Not final, unlike the asynchronous methods, so a subclass may override this bridge method
	 * directly.
	 */
	@JavascriptInterface
    public String getCacheSize(JSONObject json) {
        return _getCacheSize();
    }

	@JavascriptInterface
    public String getAppVersion(JSONObject json) {
        return _getAppVersion();
    }

	@JavascriptInterface
	public final void changeTab(JSONObject json, final CompletionHandler<Object> handler) {
        // Completion is typed as CacheStatusDto, the same type cleanCache uses, so the tab switch
        // reports a cache-status object.
        _changeTab(convert(json, ChangeTabDTO.class), new CompletionHandler<CacheStatusDto>() {

            @Override
            public void complete(CacheStatusDto result) {
                handler.complete(result);
            }

            @Override
            public void complete() {
                handler.complete();
            }

            @Override
            public void setProgressData(CacheStatusDto value) {
                handler.setProgressData(value);
            }
        });
    }

	@Override
	public String moduleId() {
		return "com.privonia.jsi.app";
	}

}
