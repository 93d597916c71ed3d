/*
 * Exposes device location to the script bridge. After all bridge modules initialise, it caches the
 * native geo module. It then answers locate requests by parsing the native JSON into LocationDTO,
 * and locatable queries with a status code plus a message.
 */
package com.privonia.jsi;

import com.alibaba.fastjson.JSON;
import com.privonia.nativ.core.NativeContext;
import com.privonia.nativ.core.NativeModule;
import com.privonia.nativ.geo.IGeoManager;
import com.privonia.nativ.geo.Nativegeo;
import com.privonia.nativ.jsi.bridge.CompletionHandler;

public class JSI_geo extends xengine_jsi_geo {

    Nativegeo igeo;

    @Override
    protected void afterAllJSIModuleInited() {
        NativeModule moduleByProtocol = NativeContext.sharedInstance().getModuleByProtocol(IGeoManager.class);
        // Only a Nativegeo instance is cached, so both bridge methods require this lookup to have
        // found one.
        if (moduleByProtocol instanceof Nativegeo) {
            igeo = (Nativegeo) moduleByProtocol;
        }
    }

    @Override
    public void _locate(CompletionHandler<LocationDTO> completionHandler) {
        igeo.locate((json) -> {
            // The location arrives as a JSON string, and fastjson maps its keys onto LocationDTO's
            // fields.
            LocationDTO locationDTO = JSON.parseObject(json, LocationDTO.class);
            completionHandler.complete(locationDTO);
        });
    }

    @Override
    public void _locatable(CompletionHandler<LocationStatusDTO> completionHandler) {
        LocationStatusDTO status = new LocationStatusDTO();
        status.code = igeo.locatable();
        // Any code other than LOCATABLE or NO_PERMISSION gets the "location is off" message; the
        // code itself is passed on unchanged.
        status.msg = status.code == Nativegeo.LOCATABLE ? "locatable"
                : status.code == Nativegeo.NO_PERMISSION ? "no location permission" : "location is off";
        completionHandler.complete(status);
    }
}
