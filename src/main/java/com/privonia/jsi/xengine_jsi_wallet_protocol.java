package com.privonia.jsi;

import com.privonia.nativ.jsi.bridge.CompletionHandler;

/**
* jsi : com.privonia.jsi.wallet
* 功能 : 钱包
*/
interface xengine_jsi_wallet_protocol {

    void _startPage(_0_com_privonia_jsi_wallet_DTO params, CompletionHandler<ResultDto> handler);

}
