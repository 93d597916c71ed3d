package com.privonia.jsi;

/**
 * tab is boxed, so it can be null and needs a check before unboxing.
 */
class _0_com_privonia_jsi_app_DTO {
    public Integer tab;
}
