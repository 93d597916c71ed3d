/*
 * Exposes synchronous get, set and del calls under module id com.privonia.jsi.globalstorage, each
 * forwarding to a storage hook.
 */
package com.privonia.jsi;

import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSONObject;
import com.privonia.nativ.jsi.JSIModule;

/**
 *  全局缓存数据接口
 *  com.privonia.jsi.globalstorage
 */
public abstract class xengine_jsi_globalstorage extends JSIModule implements xengine_jsi_globalstorage_protocol{

	/**
	 * Takes the key as a plain String, not JSON, and returns the hook's value unchanged.
	 */
	@JavascriptInterface
    public String get(String key) {
        return _get(key);
    }

	/**
	 * Converts the JSON to GlobalStorageDTO for _set and always returns null to the script.
	 */
	@JavascriptInterface
    public Object set(JSONObject json) {
        _set(convert(json, GlobalStorageDTO.class));
        return null;
    }

	@JavascriptInterface
    public Object del(String key) {
        _del( key);
        return null;
    }

	@Override
	public String moduleId() {
		return "com.privonia.jsi.globalstorage";
	}

}
