/*
 * Turns a navigation request into a web URL and opens it in WebViewActivity on the current
 * activity, together with any app schemes the page may hand off to other apps. push builds the URL
 * from its parts and reads an optional scheme list from the userInfo entry "nativeParams"; the
 * other overrides only return fixed identity values or do nothing.
 */
package com.privonia.nativ.direct_gome;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.privonia.nativ.core.NativeModule;
import com.privonia.nativ.core.XEngineApplication;
import com.privonia.nativ.direct.IDirect;
import com.privonia.nativ.jsi.utils.UrlUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NativeDirectGome extends NativeModule implements IDirect {

    @Override
    public void push(String scheme, String host, String page, String path, Map<String, String> query, Map<String, String> userInfo) {
        String effectiveScheme = TextUtils.isEmpty(scheme) ? protocol() : scheme;
        StringBuilder schemeUrl = new StringBuilder(effectiveScheme + "//" + host);
        if (!TextUtils.isEmpty(page)) {
            schemeUrl.append(page);
        }
        if (!TextUtils.isEmpty(path)) {
            schemeUrl.append("#").append(path);
        }
        String queryStringFromMap = UrlUtils.getQueryStringFormMap(query);
        if (!TextUtils.isEmpty(queryStringFromMap)) {
            schemeUrl.append("?").append(queryStringFromMap);
        }
        List<String> schemes = null;
        // A missing key or unparsable JSON leaves schemes null, and the page still opens with no
        // external hand-off.
        try {
            if (userInfo != null && userInfo.containsKey("nativeParams")) {
                String nativeParams = userInfo.get("nativeParams");
                JSONObject entries = JSONObject.parseObject(nativeParams);
                schemes = entries.getObject("schemes", ArrayList.class);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        String url = schemeUrl.toString();
        WebViewActivity.start(XEngineApplication.getCurrentActivity(),url,(ArrayList<String>)schemes);
    }

    @Override
    public void afterAllNativeModuleInited() {

    }

    @Override
    public void back(String query, String backDataJson) {

    }

    @Override
    public String moduleId() {
        return "com.privonia.native.direct_gome";
    }

    @Override
    public int order() {
        return 0;
    }

    @Override
    public String scheme() {
        return "gome";
    }

    @Override
    public String protocol() {
        return "https:";
    }
}
