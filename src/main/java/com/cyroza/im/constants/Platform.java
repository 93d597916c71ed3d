/*
 * Enumerates two client platforms, each carrying a fixed integer code returned by getValue.
 */
package com.cyroza.im.constants;

public enum Platform {
    MOBILE(11),
    TV(50);
    private int value;

    private Platform(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
