/*
 * Passes a share request from a web page to a subclass: share converts the JSON params with the
 * inherited convert into ShareDTO and calls _share. Each ShareResultDTO result, bare completion
 * and progress value is forwarded unchanged to the page's handler.
 */
package com.privonia.jsi;

import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSONObject;
import com.privonia.nativ.jsi.JSIModule;
import com.privonia.nativ.jsi.bridge.CompletionHandler;

/**
* jsi : com.privonia.jsi.share
* 功能 : Native端提供分享功能
*/
public abstract class xengine_jsi_share extends JSIModule implements xengine_jsi_share_protocol{
    @Override
    public String moduleId() {
        return "com.privonia.jsi.share";
    }

    /**
    * 功能 : 分享
    * @param params 分享的内容  ShareDTO
    */ 
    @JavascriptInterface
    public final void share(JSONObject params, final CompletionHandler<Object> handler) {
        // The anonymous adapter only narrows the handler type and keeps no state; a new one is
        // created for each share call.
        _share(convert(params,ShareDTO.class),new CompletionHandler<ShareResultDTO>() {
            @Override
            public void complete(ShareResultDTO retValue) {
                handler.complete(retValue);
            }

            @Override
            public void complete() {
                handler.complete();
            }

            @Override
            public void setProgressData(ShareResultDTO value) {
                handler.setProgressData(value);
            }
        });
    }

}
