package com.privonia.jsi;

/**
 * Returned directly by isHybird; code and msg are objects and may be null.
 */
class _0_com_privonia_jsi_enviroment_DTO {
    public Integer code;
    public String msg;
}
