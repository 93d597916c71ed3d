/*
 * Wraps the one text string a share request carries, as a public field.
 */
package com.privonia.jsi;

class ShareTextDTO {
    public String text;
}
