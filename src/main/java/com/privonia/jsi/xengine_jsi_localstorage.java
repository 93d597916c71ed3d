package com.privonia.jsi;

import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSONObject;
import com.privonia.nativ.jsi.JSIModule;

/**
* jsi : com.privonia.jsi.localstorage
* 功能 : 用于统一化缓存模块
*/
public abstract class xengine_jsi_localstorage extends JSIModule implements xengine_jsi_localstorage_protocol{
    /**
     * The id returned here must match the JS-side module name for storage calls.
     */
    @Override
    public String moduleId() {
        return "com.privonia.jsi.localstorage";
    }

    /**
    * 功能 : 设置key对应value键值
    * @param params {key:"",value:""}
    */ 
    @JavascriptInterface
    public Object set(JSONObject params) {
        // The page's JSON is converted to LocalStorageDTO with key and value fields.
        _set(convert(params,LocalStorageDTO.class));
        return null;
    }

    /**
    * 功能 : 获取key对应value键
    * @param key 键值key
    * @return value
    */ 
    @JavascriptInterface
    public String get(String key) {
        // Takes the raw key string, not a JSON object, unlike set.
        return  _get(key);
    }

}
