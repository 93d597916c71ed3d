package com.privonia.jsi;

import com.privonia.nativ.jsi.bridge.CompletionHandler;

/**
* jsi : com.privonia.jsi.map
* 功能 : 室内地图
*/
interface xengine_jsi_map_protocol {

    /**
    * 功能 : 打开地图
    * @param params {type, url, title?, scene, projectCode, click_share_event?, click_store_event?, params?}
    * @param handler {resCode: 0 opened, -1 bad arguments, -2 permissions refused; resDesc}
    */
    void _openMap(_0_com_privonia_jsi_map_DTO params, CompletionHandler<MapResultDto> handler);

}
