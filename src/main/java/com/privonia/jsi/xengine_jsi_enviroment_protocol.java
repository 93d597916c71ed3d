package com.privonia.jsi;

/**
 * One synchronous query with no handler; the result is returned directly.
 */
interface xengine_jsi_enviroment_protocol {

    _0_com_privonia_jsi_enviroment_DTO _isHybird();

}
