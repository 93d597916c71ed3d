package com.privonia.jsi;

import com.privonia.nativ.jsi.bridge.CompletionHandler;

/**
 * Both calls answer through the handler with a String, not a DTO.
 */
interface xengine_jsi_camera_protocol {

    void _openImagePicker(_0_com_privonia_jsi_camera_DTO params, CompletionHandler<String> handler);

    void _saveImageToPhotoAlbum(_1_com_privonia_jsi_camera_DTO params, CompletionHandler<String> handler);

}
