package com.privonia.jsi;

/**
 * Result of pickContact: the contact's name and phone, both plain strings.
 */
class _0_com_privonia_jsi_device_DTO {
    public String name;
    public String phone;
}
