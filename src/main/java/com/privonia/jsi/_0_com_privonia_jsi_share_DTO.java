package com.privonia.jsi;

/**
 * Carries a single boxed code, so null is possible as well as a number.
 */
class _0_com_privonia_jsi_share_DTO {
    public Integer code;
}
