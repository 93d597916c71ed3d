package com.privonia.jsi;

import android.webkit.JavascriptInterface;

import com.privonia.nativ.jsi.JSIModule;

/**
* jsi : com.privonia.jsi.secret
* 功能 : 用于全局通道获取一些秘钥信息
*/
public abstract class xengine_jsi_secret extends JSIModule implements xengine_jsi_secret_protocol{
    /**
     * The id returned here must match the JS-side module name for secret lookups.
     */
    @Override
    public String moduleId() {
        return "com.privonia.jsi.secret";
    }

    /**
    * 功能 : 获取秘钥
    * @param key 秘钥keyname
    * @return error: String, data: '' 当value为空的时候，data返回空字符串
    */ 
    @JavascriptInterface
    public String get(String key) {
        // Takes the raw key name; the implementation's string is returned unchanged.
        return  _get(key);
    }

}
