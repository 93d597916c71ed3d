package com.privonia.jsi;

/**
* jsi : com.privonia.jsi.localstorage
* 功能 : 用于统一化缓存模块
*/
interface xengine_jsi_localstorage_protocol {

    /**
    * 功能 : 设置key对应value键值
    * @param params {key:"",value:""}
    */ 
    void _set(LocalStorageDTO params);

    /**
    * 功能 : 获取key对应value键
    * @param key 键值key
    * @return value
    */ 
    String _get(String key);

}
