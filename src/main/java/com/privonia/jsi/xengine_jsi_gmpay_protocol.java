package com.privonia.jsi;

import com.privonia.nativ.jsi.bridge.CompletionHandler;

/**
* jsi : com.privonia.jsi.gmpay
* 功能 : 调用支付
*/
interface xengine_jsi_gmpay_protocol {

    /**
    * 功能 : 获取版本
    */ 
    String _getVersion();

    /**
    * 功能 : 调用支付接口（不带用户名密码）
    * @param params 请求信息 PayDTO
    * @param handler handler
    */ 
    void _pay(PayDTO params, CompletionHandler<PayStatusDTO> handler);

    /**
    * 功能 : 调用支付接口（带用户名密码）
    * @param params 请求信息 GmPayDTO
    * @param handler handler
    */ 
    void _userPay(GmPayDTO params, CompletionHandler<PayStatusDTO> handler);

}
