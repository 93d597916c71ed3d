/*
 * Exposes five chat-opening calls to web pages, all under one module id. Each call turns the JSON
 * params into its own request type with the inherited convert. It then hands that request to the
 * matching underscore method, which a concrete subclass supplies, along with an adapter in place
 * of the page's handler. The adapter relays every result, bare completion and progress value to
 * the page's handler unchanged, so the subclass works with typed IMStatusDTO values while the
 * bridge sees Object.
 */
package com.privonia.jsi;

import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSONObject;
import com.privonia.nativ.jsi.JSIModule;
import com.privonia.nativ.jsi.bridge.CompletionHandler;

/**
* jsi : com.privonia.jsi.gmimchat
* 功能 : jsi
*/
public abstract class xengine_jsi_gmimchat extends JSIModule implements xengine_jsi_gmimchat_protocol{
    @Override
    public String moduleId() {
        // The id this module reports to the JSIModule base; all five methods below share it.
        return "com.privonia.jsi.gmimchat";
    }

    /**
    * 功能 : 打开商铺
    */ 
    @JavascriptInterface
    public final void openShop(JSONObject params, final CompletionHandler<Object> handler) {
        // Final, so a subclass cannot override this method and instead implements _openShop, which
        // receives an OpenShopDTO built from params.
        _openShop(convert(params,OpenShopDTO.class),new CompletionHandler<IMStatusDTO>() {
            // Adapter from the typed IMStatusDTO handler the subclass sees to the bridge's Object
            // handler; it adds no logic, so whatever the subclass reports reaches the page as is.
            @Override
            public void complete(IMStatusDTO retValue) {
                handler.complete(retValue);
            }

            @Override
            public void complete() {
                handler.complete();
            }

            @Override
            public void setProgressData(IMStatusDTO value) {
                // Intermediate values come through setProgressData rather than complete and are
                // relayed the same way.
                handler.setProgressData(value);
            }
        });
    }

    /**
    * 功能 : 打开商品
    */ 
    @JavascriptInterface
    public final void openProduct(JSONObject params, final CompletionHandler<Object> handler) {
        // Same relay pattern as openShop, with an OpenProductDTO request routed to _openProduct.
        _openProduct(convert(params,OpenProductDTO.class),new CompletionHandler<IMStatusDTO>() {
            @Override
            public void complete(IMStatusDTO retValue) {
                handler.complete(retValue);
            }

            @Override
            public void complete() {
                handler.complete();
            }

            @Override
            public void setProgressData(IMStatusDTO value) {
                handler.setProgressData(value);
            }
        });
    }

    /**
    * 功能 : 打开商铺客服
    */ 
    @JavascriptInterface
    public final void openOrderShopService(JSONObject params, final CompletionHandler<Object> handler) {
        // Same relay pattern; the request type here is OpenOrderShopServeDTO.
        _openOrderShopService(convert(params,OpenOrderShopServeDTO.class),new CompletionHandler<IMStatusDTO>() {
            @Override
            public void complete(IMStatusDTO retValue) {
                handler.complete(retValue);
            }

            @Override
            public void complete() {
                handler.complete();
            }

            @Override
            public void setProgressData(IMStatusDTO value) {
                handler.setProgressData(value);
            }
        });
    }

    /**
    * 功能 : 打开订单(商品)客服
    */ 
    @JavascriptInterface
    public final void openOrderServicePerson(JSONObject params, final CompletionHandler<Object> handler) {
        // Same relay pattern with OpenOrderServicePersonDTO and _openOrderServicePerson.
        _openOrderServicePerson(convert(params,OpenOrderServicePersonDTO.class),new CompletionHandler<IMStatusDTO>() {
            @Override
            public void complete(IMStatusDTO retValue) {
                handler.complete(retValue);
            }

            @Override
            public void complete() {
                handler.complete();
            }

            @Override
            public void setProgressData(IMStatusDTO value) {
                handler.setProgressData(value);
            }
        });
    }

    /**
    * 功能 : 打开商品客服
    * @param params GroupId : String : 客服的GroupId
    */ 
    @JavascriptInterface
    public final void openGroupChat(JSONObject params, final CompletionHandler<Object> handler) {
        // The doc comment says params carry a GroupId string, which reaches _openGroupChat only if
        // OpenGroupDTO defines a matching field.
        _openGroupChat(convert(params,OpenGroupDTO.class),new CompletionHandler<IMStatusDTO>() {
            @Override
            public void complete(IMStatusDTO retValue) {
                handler.complete(retValue);
            }

            @Override
            public void complete() {
                handler.complete();
            }

            @Override
            public void setProgressData(IMStatusDTO value) {
                handler.setProgressData(value);
            }
        });
    }

}
