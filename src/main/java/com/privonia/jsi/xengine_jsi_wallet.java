package com.privonia.jsi;

import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSONObject;
import com.privonia.nativ.jsi.JSIModule;
import com.privonia.nativ.jsi.bridge.CompletionHandler;

/**
 *  钱包
 *  com.privonia.jsi.wallet
 */
public abstract class xengine_jsi_wallet extends JSIModule implements xengine_jsi_wallet_protocol{

	@JavascriptInterface
	public final void startPage(JSONObject json, final CompletionHandler<Object> handler) {
        _startPage(convert(json, _0_com_privonia_jsi_wallet_DTO.class), new CompletionHandler<ResultDto>() {

            @Override
            public void complete(ResultDto result) {
                handler.complete(result);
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

	@Override
	public String moduleId() {
		return "com.privonia.jsi.wallet";
	}

}
