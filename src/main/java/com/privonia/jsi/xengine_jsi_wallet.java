/*
 * Exposes a wallet call to page JavaScript: startPage converts the page's JSON into a StartPageDTO
 * and passes it to the subclass's _startPage. It then forwards every complete or progress call
 * from the typed ResultDto handler to the page's handler as it is. startPage is final, so
 * subclasses implement only _startPage, and moduleId fixes the name the bridge is registered
 * under.
 */
package com.privonia.jsi;

import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSONObject;
import com.privonia.nativ.jsi.JSIModule;
import com.privonia.nativ.jsi.bridge.CompletionHandler;

/**
* jsi : com.privonia.jsi.wallet
* 功能 : 钱包
*/
public abstract class xengine_jsi_wallet extends JSIModule implements xengine_jsi_wallet_protocol {

    @Override
    public String moduleId() {
        return "com.privonia.jsi.wallet";
    }

    /**
    * 功能 : 打开钱包页面
    * @param params 唤起参数 StartPageDTO
    */
    @JavascriptInterface
    public final void startPage(JSONObject params, final CompletionHandler<Object> handler) {
        _startPage(convert(params, StartPageDTO.class), new CompletionHandler<ResultDto>() {
            @Override
            public void complete(ResultDto retValue) {
                handler.complete(retValue);
            }

            @Override
            public void complete() {
                handler.complete();
            }

            @Override
            public void setProgressData(ResultDto value) {
                handler.setProgressData(value);
            }
        });
    }
}
