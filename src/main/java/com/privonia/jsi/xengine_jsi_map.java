/*
 * Exposes an indoor-map call to page JavaScript: openMap turns the page's JSON into an OpenMapDTO
 * and hands it to the subclass's _openMap. It then passes each completion or progress value from
 * the typed MapResultDto handler to the page's handler unchanged. Subclasses supply only _openMap,
 * because openMap is final and moduleId is fixed here.
 */
package com.privonia.jsi;

import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSONObject;
import com.privonia.nativ.jsi.JSIModule;
import com.privonia.nativ.jsi.bridge.CompletionHandler;

/**
 *  室内地图
 *  com.privonia.jsi.map
 */
public abstract class xengine_jsi_map extends JSIModule implements xengine_jsi_map_protocol{

	@JavascriptInterface
	public final void openMap(JSONObject json, final CompletionHandler<Object> handler) {
        _openMap(convert(json, OpenMapDTO.class), new CompletionHandler<MapResultDto>() {

            @Override
            public void complete(MapResultDto result) {
                handler.complete(result);
            }

            @Override
            public void complete() {
                handler.complete();
            }

            @Override
            public void setProgressData(MapResultDto value) {
                handler.setProgressData(value);
            }
        });
    }

	@Override
	public String moduleId() {
		return "com.privonia.jsi.map";
	}

}
