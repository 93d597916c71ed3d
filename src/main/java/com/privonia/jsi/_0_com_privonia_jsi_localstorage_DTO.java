package com.privonia.jsi;

/**
 * Same key/val shape as the global storage DTO, but kept as its own type.
 */
class _0_com_privonia_jsi_localstorage_DTO {
    public String val;
    public String key;
}
