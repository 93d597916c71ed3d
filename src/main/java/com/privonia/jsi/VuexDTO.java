/*
 * Holds one Vuex key and its value, both as strings.
 */
package com.privonia.jsi;

class VuexDTO {
    public String key;
    public String val;
}
