/*
 * Exposes two asynchronous ad calls to page script under module id com.privonia.jsi.ad, and leaves
 * the work to a subclass through the _showAdDialog and _setMall hooks of xengine_jsi_ad_protocol.
 * Each bridge method converts its JSON argument to a DTO with the inherited convert. It then hands
 * the hook an adapter CompletionHandler that relays completion to the script's handler. The
 * adapters drop whatever value the hook reports and forward null, so the page learns only that a
 * call finished, never a result.
 */
package com.privonia.jsi;

import android.webkit.JavascriptInterface;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.privonia.nativ.jsi.JSIModule;
import com.privonia.nativ.jsi.bridge.CompletionHandler;

/**
 *  广告相关API
 *  com.privonia.jsi.ad
 */
public abstract class xengine_jsi_ad extends JSIModule implements xengine_jsi_ad_protocol{

	/**
	 * Final, so subclasses cannot change the conversion and relay; they supply behaviour only
	 * through _showAdDialog.
	 */
	@JavascriptInterface
	public final void showAdDialog(JSONObject json, final CompletionHandler<Object> handler) {
        _showAdDialog(convert(json, AdDialogDTO.class), new CompletionHandler<Nullable>() {

            @Override
            public void complete(Nullable result) {
                // The hook's result is ignored and null is passed on, so the page sees completion
                // without data; progress values are replaced by null the same way.
                handler.complete(null);
            }

            @Override
            public void complete() {
                handler.complete();
            }

            @Override
            public void setProgressData(Nullable value) {
                handler.setProgressData(null);
            }
        });
    }

	/**
	 * Same relay as showAdDialog, but it converts to AdMallDTO and calls _setMall.
	 */
	@JavascriptInterface
	public final void setMall(JSONObject json, final CompletionHandler<Object> handler) {
        _setMall(convert(json, AdMallDTO.class), new CompletionHandler<Nullable>() {

            @Override
            public void complete(Nullable result) {
                handler.complete(null);
            }

            @Override
            public void complete() {
                handler.complete();
            }

            @Override
            public void setProgressData(Nullable value) {
                handler.setProgressData(null);
            }
        });
    }

	@Override
	public String moduleId() {
		return "com.privonia.jsi.ad";
	}

}
