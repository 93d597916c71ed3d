/*
 * Reads screen dimensions and the status bar height from the context's resources, and converts dp
 * to pixels with the display density.
 */
package com.privonia.nativ.core.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen sizes and unit conversion.
 */
public class DensityUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The status bar height in pixels (0 where the system names none). */
    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the system resource is absent, and that case yields height
        // 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int dipToPixels(Context context, float dip) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5
        // + 0.5, which is 28.
        return (int) (dip * metrics.density + 0.5f);
    }
}
