package com.privonia.jsi;

/**
 * Image data to save and its type.
 */
class CameraSaveDTO {
    public String imageData;
    public String type;
}
