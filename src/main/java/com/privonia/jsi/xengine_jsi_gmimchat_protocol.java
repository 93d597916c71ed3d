package com.privonia.jsi;

import com.privonia.nativ.jsi.bridge.CompletionHandler;

/**
* jsi : com.privonia.jsi.gmimchat
* 功能 : jsi
*/
interface xengine_jsi_gmimchat_protocol {

    /**
    * 功能 : 打开商铺
    * @param handler handler
    */ 
    void _openShop(OpenShopDTO params, CompletionHandler<IMStatusDTO> handler);

    /**
    * 功能 : 打开商品
    * @param handler handler
    */ 
    void _openProduct(OpenProductDTO params, CompletionHandler<IMStatusDTO> handler);

    /**
    * 功能 : 打开商铺客服
    * @param handler handler
    */ 
    void _openOrderShopService(OpenOrderShopServeDTO params, CompletionHandler<IMStatusDTO> handler);

    /**
    * 功能 : 打开订单(商品)客服
    * @param handler handler
    */ 
    void _openOrderServicePerson(OpenOrderServicePersonDTO params, CompletionHandler<IMStatusDTO> handler);

    /**
    * 功能 : 打开商品客服
    * @param params GroupId : String : 客服的GroupId
    * @param handler handler
    */ 
    void _openGroupChat(OpenGroupDTO params, CompletionHandler<IMStatusDTO> handler);

}
