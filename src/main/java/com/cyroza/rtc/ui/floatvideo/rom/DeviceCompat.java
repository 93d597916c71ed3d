package com.cyroza.rtc.ui.floatvideo.rom;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * The overlay (floating window) permission of the device: the check and the settings screen that
 * grants it. Subclasses stand for system ROMs with a screen of their own; which ROM each of the
 * numbered names stands for is not known from the code, so none is detected and every device uses
 * the system's overlay settings. Also the device quirks of the call screens.
 */
public class DeviceCompat {

    public static boolean isRomOne() {
        return false;
    }

    public static boolean isRomTwo() {
        return false;
    }

    public static boolean isRomThree() {
        return false;
    }

    public static boolean isRomFour() {
        return false;
    }

    public static boolean isRomFive() {
        return false;
    }

    public static boolean isRomSix() {
        return false;
    }

    /** The front camera's picture must be turned for the local view (devices with a turned sensor). */
    public static boolean needsRotation() {
        return false;
    }

    public boolean checkPermission(Context context) {
        return Settings.canDrawOverlays(context);
    }

    /** Opens the system screen where the user allows this app's floating window. */
    public void applyPermission(Context context) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
