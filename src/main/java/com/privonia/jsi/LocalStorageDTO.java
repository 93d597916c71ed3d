/*
 * Holds one local storage key and its value, both as strings.
 */
package com.privonia.jsi;

class LocalStorageDTO {
    public String key;
    public String val;
}
