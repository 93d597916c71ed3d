/*
 * Holds two boolean flags, isHidden and isAnimation, both false unless assigned.
 */
package com.privonia.jsi;

class NavHiddenBarDTO {
    public boolean isHidden;
    public boolean isAnimation;
}
