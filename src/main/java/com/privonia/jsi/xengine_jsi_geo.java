/*
 * Exposes two asynchronous location calls under module id com.privonia.jsi.geo, each delegating to
 * a hook in xengine_jsi_geo_protocol. Both methods are final, ignore their JSON argument and wrap
 * the script's handler in an adapter that forwards results, bare completion and progress values
 * unchanged. locate relays LocationDTO values, and locatable relays LocationStatusDTO values.
 */
package com.privonia.jsi;

import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSONObject;
import com.privonia.nativ.jsi.JSIModule;
import com.privonia.nativ.jsi.bridge.CompletionHandler;

/**
 *  当前地理位置相关API
 *  com.privonia.jsi.geo
 */
public abstract class xengine_jsi_geo extends JSIModule implements xengine_jsi_geo_protocol{

	@JavascriptInterface
	public final void locate(JSONObject json, final CompletionHandler<Object> handler) {
        _locate(new CompletionHandler<LocationDTO>() {

            @Override
            public void complete(LocationDTO result) {
                handler.complete(result);
            }

            @Override
            public void complete() {
                handler.complete();
            }

            @Override
            public void setProgressData(LocationDTO value) {
                handler.setProgressData(value);
            }
        });
    }

	/**
	 * Same relay as locate, typed to LocationStatusDTO instead of LocationDTO.
	 */
	@JavascriptInterface
	public final void locatable(JSONObject json, final CompletionHandler<Object> handler) {
        _locatable(new CompletionHandler<LocationStatusDTO>() {

            @Override
            public void complete(LocationStatusDTO result) {
                handler.complete(result);
            }

            @Override
            public void complete() {
                handler.complete();
            }

            @Override
            public void setProgressData(LocationStatusDTO value) {
                handler.setProgressData(value);
            }
        });
    }

	@Override
	public String moduleId() {
		return "com.privonia.jsi.geo";
	}

}
