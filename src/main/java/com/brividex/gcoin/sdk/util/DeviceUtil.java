package com.brividex.gcoin.sdk.util;

import android.app.Activity;
import android.util.DisplayMetrics;

public class DeviceUtil {

    /** Height of the secure-keyboard row that holds one password field: 48dp. */
    public static int getKeyboardHeight(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return (int) (48 * metrics.density + 0.5f);
    }
}
