package com.privonia.jsi;

/**
 * Tells the page that it runs inside the app's engine.
 */
public class JSI_enviroment extends xengine_jsi_enviroment {

    @Override
    public _0_com_privonia_jsi_enviroment_DTO _isHybird() {
        _0_com_privonia_jsi_enviroment_DTO status = new _0_com_privonia_jsi_enviroment_DTO();
        status.code = 0;
        status.msg = xEngineWebView.getContext().getPackageName();
        return status;
    }
}
