/*
 * Bridges ad calls from the web layer to the native ad module. Once all JSI modules are
 * initialised, it looks up the module registered for Iad and keeps it only if it is a Nativead.
 * Both bridge methods then call that module and complete the handler.
 */
package com.privonia.jsi;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.privonia.nativ.ad.Iad;
import com.privonia.nativ.ad.Nativead;
import com.privonia.nativ.core.NativeContext;
import com.privonia.nativ.core.NativeModule;
import com.privonia.nativ.core.XEngineApplication;
import com.privonia.nativ.jsi.bridge.CompletionHandler;

public class JSI_ad extends xengine_jsi_ad {

    // 相关组件
    Nativead iad;

    @Override
    protected void afterAllJSIModuleInited() {
        NativeModule module = NativeContext.sharedInstance().getModuleByProtocol(Iad.class);
        if (module instanceof Nativead){
            iad = (Nativead) module;
        }
    }

    @Override
    public void _showAdDialog(AdDialogDTO message, CompletionHandler<Nullable> handler) {
        // Completes the handler and returns when there is no WebView.
        if (xEngineWebView == null) {
            handler.complete();
            return;
        }
        // The WebView's own activity is preferred, with the application's current activity as a
        // fallback.
        Activity activity = xEngineWebView.getActivity();
        if (activity == null) {
            activity = XEngineApplication.getCurrentActivity();
        }
        // With no activity at all the dialog is skipped, but the handler below still completes.
        if (activity != null) {
            iad.showAdDialog(activity, message.imgUrl, message.routerUrl, message.type, message.schemes);
        }
        handler.complete();
    }

    @Override
    public void _setMall(AdMallDTO data, CompletionHandler<Nullable> handler) {
        // The mall DTO is serialised to a JSON string with fastjson before being handed over.
        iad.setMall(JSON.toJSONString(data));
        handler.complete();
    }
}
