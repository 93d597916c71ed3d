/*
 * Holds one global storage key and its value, both as strings.
 */
package com.privonia.jsi;

class GlobalStorageDTO {
    public String key;
    public String val;
}
