/*
 * Holds one image's data as a string for sharing.
 */
package com.privonia.jsi;

class ShareImgDTO {
    public String imgData;
}
