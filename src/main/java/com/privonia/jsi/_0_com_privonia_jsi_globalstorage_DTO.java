package com.privonia.jsi;

/**
 * Argument of set: key names the entry and val is its string value.
 */
class _0_com_privonia_jsi_globalstorage_DTO {
    public String val;
    public String key;
}
