/*
 * The single call a map bridge subclass implements, answering through a typed handler.
 */
package com.privonia.jsi;

import com.privonia.nativ.jsi.bridge.CompletionHandler;

/**
* jsi : com.privonia.jsi.map
* 功能 : 室内地图
*/
interface xengine_jsi_map_protocol {

    void _openMap(OpenMapDTO params, CompletionHandler<MapResultDto> handler);

}
