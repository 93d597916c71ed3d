/*
 * Holds camera-opening options; isbase64 and args lack @Optional, and the primitive booleans stay
 * false unless assigned, while the Integer fields may be null.
 */
package com.privonia.jsi;

import com.privonia.nativ.core.annotation.Optional;

import java.util.Map;

class CameraOpenDTO {
    @Optional
    public String cameraDevice;
    @Optional
    public boolean allowsEditing;
    @Optional
    public Integer cameraFlashMode;
    @Optional
    public boolean savePhotosAlbum;
    public boolean isbase64;
    @Optional
    public Integer photoCount;
    public Map<String, String> args;
}
