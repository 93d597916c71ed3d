package com.privonia.jsi;

/**
 * Image data to save and its type: the argument of _saveImageToPhotoAlbum; imageData is held as a
 * string, not as bytes.
 */
class CameraSaveDTO {
    public String imageData;
    public String type;
}
