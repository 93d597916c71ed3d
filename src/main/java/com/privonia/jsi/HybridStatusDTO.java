/*
 * Code and message pair that isHybird in xengine_jsi_enviroment returns directly to the calling
 * script.
 */
package com.privonia.jsi;

class HybridStatusDTO {
    public Integer code;
    public String msg;
}
