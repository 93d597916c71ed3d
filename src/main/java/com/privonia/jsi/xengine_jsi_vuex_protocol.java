package com.privonia.jsi;

/**
* jsi : com.privonia.jsi.vuex
* 功能 : 公共状态管理
*/
interface xengine_jsi_vuex_protocol {

    /**
    * 功能 : 设置vuex
    * @param params {key:"",value:""}
    */ 
    void _set(VuexDTO params);

    /**
    * 功能 : 获取 vuex 的信息
    * @param key 参数键
    * @return 返回值
    */ 
    String _get(String key);

}
