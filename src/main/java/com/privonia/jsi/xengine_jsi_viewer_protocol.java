package com.privonia.jsi;

import com.privonia.nativ.jsi.bridge.CompletionHandler;

/**
* 功能 : 原生阅读器
*/
interface xengine_jsi_viewer_protocol {

    /**
    * 功能 : 打开原生阅读器
    * @param params 阅读器路径
    * @param handler handler
    */ 
    void _openFileReader(ViewerDTO params, CompletionHandler<StatusDTO> handler);

}
