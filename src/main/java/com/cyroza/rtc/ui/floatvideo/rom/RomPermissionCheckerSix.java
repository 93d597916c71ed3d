package com.cyroza.rtc.ui.floatvideo.rom;

/**
 * The overlay permission on the ROM that DeviceCompat.isRomSix() detects; it uses the system's
 * settings like every other device (see DeviceCompat).
 */
public class RomPermissionCheckerSix extends DeviceCompat {
}
