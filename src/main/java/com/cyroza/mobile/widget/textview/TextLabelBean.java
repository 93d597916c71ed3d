/*
 * Text, text colour, and background colour or resource of a label.
 */
package com.cyroza.mobile.widget.textview;

/**
 * 文字前的标签：文字、文字颜色、背景色或背景资源
 */
public class TextLabelBean {
    public String labelTitle;
    public String txColor;
    public String labelBackgroundColor;
    public int labelBackgroudResource;
}
