package com.privonia.jsi;

/**
* jsi : com.privonia.jsi.secret
* 功能 : 用于全局通道获取一些秘钥信息
*/
interface xengine_jsi_secret_protocol {

    /**
    * 功能 : 获取秘钥
    * @param key 秘钥keyname
    * @return error: String, data: '' 当value为空的时候，data返回空字符串
    */ 
    String _get(String key);

}
