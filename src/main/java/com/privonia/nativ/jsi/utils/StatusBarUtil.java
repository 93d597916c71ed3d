package com.privonia.nativ.jsi.utils;

import android.app.Activity;
import android.view.View;

/**
 * Status bar appearance.
 */
public class StatusBarUtil {

    /** Dark status bar icons (for a light background). */
    public static void StatusBarLightMode(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
