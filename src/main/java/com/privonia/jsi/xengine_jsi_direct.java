/*
 * Exposes push and back to JavaScript. Each converts the incoming JSON to its DTO and passes it to
 * the subclass's _push or _back. The handler passed on is a wrapper that forwards every completion
 * and progress call to the page's handler unchanged, so subclasses get a typed handler while the
 * bridge keeps its untyped one.
 */
package com.privonia.jsi;

import android.webkit.JavascriptInterface;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.privonia.nativ.jsi.JSIModule;
import com.privonia.nativ.jsi.bridge.CompletionHandler;

/**
 *  路由相关API
 *  com.privonia.jsi.direct
 */
public abstract class xengine_jsi_direct extends JSIModule implements xengine_jsi_direct_protocol{

	/**
	 * Final, so subclasses cannot change the bridge entry point and implement _push instead.
	 */
	@JavascriptInterface
	public final void push(JSONObject json, final CompletionHandler<Object> handler) {
        // convert maps the JSON object onto DirectPushDTO before the subclass sees it.
        _push(convert(json, DirectPushDTO.class), new CompletionHandler<Nullable>() {

            @Override
            public void complete(Nullable result) {
                handler.complete(result);
            }

            @Override
            public void complete() {
                handler.complete();
            }

            @Override
            public void setProgressData(Nullable value) {
                handler.setProgressData(value);
            }
        });
    }

	@JavascriptInterface
	public final void back(JSONObject json, final CompletionHandler<Object> handler) {
        // The same pattern as push, with DirectBackDTO as the parameter type.
        _back(convert(json, DirectBackDTO.class), new CompletionHandler<Nullable>() {

            @Override
            public void complete(Nullable result) {
                handler.complete(result);
            }

            @Override
            public void complete() {
                handler.complete();
            }

            @Override
            public void setProgressData(Nullable value) {
                handler.setProgressData(value);
            }
        });
    }

	@Override
	public String moduleId() {
		// The id under which the page reaches this module.
		return "com.privonia.jsi.direct";
	}

}
