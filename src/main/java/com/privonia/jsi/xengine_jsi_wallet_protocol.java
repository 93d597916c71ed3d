package com.privonia.jsi;

import com.privonia.nativ.jsi.bridge.CompletionHandler;

/**
* jsi : com.privonia.jsi.wallet
* 功能 : 钱包
*/
interface xengine_jsi_wallet_protocol {

    /**
    * 功能 : 打开钱包页面
    * @param params 唤起参数 (version, userId, loginPhone, scene, source, signature)
    * @param handler handler
    */
    void _startPage(StartPageDTO params, CompletionHandler<ResultDto> handler);

}
