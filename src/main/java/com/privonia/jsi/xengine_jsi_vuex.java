package com.privonia.jsi;

import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSONObject;
import com.privonia.nativ.jsi.JSIModule;

/**
* jsi : com.privonia.jsi.vuex
* 功能 : 公共状态管理
*/
public abstract class xengine_jsi_vuex extends JSIModule implements xengine_jsi_vuex_protocol{
    /**
     * The id returned here must match the JS-side module name for vuex calls.
     */
    @Override
    public String moduleId() {
        return "com.privonia.jsi.vuex";
    }

    /**
    * 功能 : 设置vuex
    * @param params {key:"",value:""}
    */ 
    @JavascriptInterface
    public Object set(JSONObject params) {
        // The page's JSON is converted to VuexDTO; the call always returns null to the page.
        _set(convert(params,VuexDTO.class));
        return null;
    }

    /**
    * 功能 : 获取 vuex 的信息
    * @param key 参数键
    * @return 返回值
    */ 
    @JavascriptInterface
    public String get(String key) {
        // Takes the raw key string, not JSON; the stored string is returned unchanged.
        return  _get(key);
    }

}
