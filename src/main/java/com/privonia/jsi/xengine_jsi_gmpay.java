/*
 * Bridges payment calls from web pages to a subclass: one synchronous version query and two
 * asynchronous pay flows. Each pay call converts the JSON params with the inherited convert into
 * PayDTO or GmPayDTO and calls the matching underscore method. A pass-through adapter then relays
 * PayStatusDTO results and progress to the page's handler.
 */
package com.privonia.jsi;

import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSONObject;
import com.privonia.nativ.jsi.JSIModule;
import com.privonia.nativ.jsi.bridge.CompletionHandler;

/**
* jsi : com.privonia.jsi.gmpay
* 功能 : 调用支付
*/
public abstract class xengine_jsi_gmpay extends JSIModule implements xengine_jsi_gmpay_protocol{
    @Override
    public String moduleId() {
        return "com.privonia.jsi.gmpay";
    }

    /**
    * 功能 : 获取版本
    */ 
    @JavascriptInterface
    public String getVersion(JSONObject params) {
        // Synchronous: the string from _getVersion is returned directly as the call's value, and
        // params is not used.
        return  _getVersion();
    }

    /**
    * 功能 : 调用支付接口（不带用户名密码）
    * @param params 请求信息 PayDTO
    */ 
    @JavascriptInterface
    public final void pay(JSONObject params, final CompletionHandler<Object> handler) {
        // Unlike getVersion, this method returns nothing itself; the page learns the outcome only
        // when the implementation of _pay calls the adapter.
        _pay(convert(params,PayDTO.class),new CompletionHandler<PayStatusDTO>() {
            @Override
            public void complete(PayStatusDTO retValue) {
                handler.complete(retValue);
            }

            @Override
            public void complete() {
                handler.complete();
            }

            @Override
            public void setProgressData(PayStatusDTO value) {
                handler.setProgressData(value);
            }
        });
    }

    /**
    * 功能 : 调用支付接口（带用户名密码）
    * @param params 请求信息 GmPayDTO
    */ 
    @JavascriptInterface
    public final void userPay(JSONObject params, final CompletionHandler<Object> handler) {
        // Identical flow to pay, except that the request is converted to GmPayDTO.
        _userPay(convert(params,GmPayDTO.class),new CompletionHandler<PayStatusDTO>() {
            @Override
            public void complete(PayStatusDTO retValue) {
                handler.complete(retValue);
            }

            @Override
            public void complete() {
                handler.complete();
            }

            @Override
            public void setProgressData(PayStatusDTO value) {
                handler.setProgressData(value);
            }
        });
    }

}
