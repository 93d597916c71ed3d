package com.privonia.jsi;

/**
 * Tells the page that it runs inside the app's engine.
 */
public class JSI_enviroment extends xengine_jsi_enviroment {

    @Override
    public HybridStatusDTO _isHybird() {
        HybridStatusDTO status = new HybridStatusDTO();
        status.code = 0;
        status.msg = xEngineWebView.getContext().getPackageName();
        return status;
    }
}
