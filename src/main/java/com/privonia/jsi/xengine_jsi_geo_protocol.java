/*
 * Two asynchronous location hooks, each completing through the handler it is given.
 */
package com.privonia.jsi;

import com.privonia.nativ.jsi.bridge.CompletionHandler;

interface xengine_jsi_geo_protocol {

    void _locate(CompletionHandler<LocationDTO> handler);

    void _locatable(CompletionHandler<LocationStatusDTO> handler);

}
