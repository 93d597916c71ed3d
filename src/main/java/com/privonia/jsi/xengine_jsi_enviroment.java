/*
 * Exposes one synchronous call, isHybird, under module id com.privonia.jsi.enviroment.
 */
package com.privonia.jsi;

import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSONObject;
import com.privonia.nativ.jsi.JSIModule;

/**
 *  Hybird相关API
 *  com.privonia.jsi.enviroment
 */
public abstract class xengine_jsi_enviroment extends JSIModule implements xengine_jsi_enviroment_protocol{

	/**
	 * Returns the hook's HybridStatusDTO object itself rather than a string, and ignores the JSON
	 * argument.
	 */
	@JavascriptInterface
    public HybridStatusDTO isHybird(JSONObject json) {
        return _isHybird();
    }

	@Override
	public String moduleId() {
		return "com.privonia.jsi.enviroment";
	}

}
