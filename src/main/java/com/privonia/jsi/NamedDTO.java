/*
 * Holds a title string and its size as a nullable Integer.
 */
package com.privonia.jsi;

class NamedDTO {
    public String title;
    public Integer titleSize;
}
