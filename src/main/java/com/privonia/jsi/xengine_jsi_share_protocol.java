package com.privonia.jsi;

import com.privonia.nativ.jsi.bridge.CompletionHandler;

/**
* jsi : com.privonia.jsi.share
* 功能 : Native端提供分享功能
*/
interface xengine_jsi_share_protocol {

    /**
    * 功能 : 分享
    * @param params 分享的内容  ShareDTO
    * @param handler handler
    */ 
    void _share(ShareDTO params, CompletionHandler<ShareResultDTO> handler);

}
