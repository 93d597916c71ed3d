package com.privonia.jsi;

/**
 * A key/val pair of strings, shaped like the storage DTOs.
 */
class _0_com_privonia_jsi_vuex_DTO {
    public String val;
    public String key;
}
