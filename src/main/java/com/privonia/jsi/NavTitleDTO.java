/*
 * Holds a title with its size as an Integer and its color as a string.
 */
package com.privonia.jsi;

class NavTitleDTO {
    public String title;
    public Integer titleSize;
    public String titleColor;
}
