package com.privonia.jsi;

import com.privonia.nativ.core.annotation.Optional;

import java.util.Map;

class _0_com_privonia_jsi_camera_DTO {
    public boolean isbase64;
    @Optional
    public Integer cameraFlashMode;
    @Optional
    public boolean allowsEditing;
    @Optional
    public String cameraDevice;
    @Optional
    public boolean savePhotosAlbum;
    @Optional
    public Integer photoCount;
    public Map<String, String> args;
}
