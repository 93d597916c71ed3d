package com.privonia.jsi;

/**
 * Argument of _saveImageToPhotoAlbum; imageData is held as a string, not as bytes.
 */
class _1_com_privonia_jsi_camera_DTO {
    public String type;
    public String imageData;
}
