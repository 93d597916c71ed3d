/*
 * Holds the single tab number that changeTab in xengine_jsi_app converts its JSON argument into.
 */
package com.privonia.jsi;

class ChangeTabDTO {
    public Integer tab;
}
