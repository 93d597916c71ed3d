package com.privonia.jsi;

import com.privonia.nativ.jsi.bridge.CompletionHandler;

/**
* 功能 : 扫码
*/
interface xengine_jsi_scan_protocol {

    /**
    * 功能 : 扫码方法
    * @param handler handler
    */ 
    void _openScanView(CompletionHandler<String> handler);

}
