/*
 * Two camera hooks, each given its request DTO and a handler that completes with a String.
 */
package com.privonia.jsi;

import com.privonia.nativ.jsi.bridge.CompletionHandler;

interface xengine_jsi_camera_protocol {

    void _openImagePicker(CameraOpenDTO params, CompletionHandler<String> handler);

    void _saveImageToPhotoAlbum(CameraSaveDTO params, CompletionHandler<String> handler);

}
