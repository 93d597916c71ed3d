/*
 * Single hook returning the HybridStatusDTO that xengine_jsi_enviroment passes straight back.
 */
package com.privonia.jsi;

interface xengine_jsi_enviroment_protocol {

    HybridStatusDTO _isHybird();

}
