/*
 * Carries the scheme and fragment that JSI_direct hands to back navigation.
 */
package com.privonia.jsi;

class DirectBackDTO {
    public String scheme;
    public String fragment;
}
