/*
 * Keeps the screen's pixel metrics in static fields, filled once from a WindowManager, and scales
 * sizes from a 1920-pixel-wide design to the real screen width.
 */
package com.cyroza.smart.utils;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

public class DisplayMetricsUtil {
    private static final String TAG = "DisplayMetricsUtil";
    private static DisplayMetrics displayMetrics = new DisplayMetrics();
    private static boolean isInit = false;

    private DisplayMetricsUtil() {
    }

    public static void initDisplayMetrics(WindowManager windowManager) {
        // A null manager returns without touching the metrics, so isInit stays false.
        if (windowManager == null) {
            return;
        }
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        isInit = true;
    }

    public static int getDisplayMectricsWith() {
        checkInit();
        return displayMetrics.widthPixels;
    }

    public static int getDisplayMectricsHeight() {
        checkInit();
        return displayMetrics.heightPixels;
    }

    /**
     * Only logs; callers still get the zero fields of the fresh DisplayMetrics, so getRealPX then
     * returns 0.
     */
    public static void checkInit() {
        if (!isInit) {
            GMLog.e(TAG, "DisplayMetrics of DisplayMetricsUtil not init!");
        }
    }

    //按比例转化UI像素
    public static int getRealPX(int uiPx) {
        int width = getDisplayMectricsWith();
        // Multiplies before dividing so truncation happens once: 100 design px on a 1280-wide
        // screen gives 128000/1920 = 66.
        return uiPx*width/1920;
    }

    /**
     * Height is scaled by the width ratio too, and the view must already have layout params.
     */
    public static void setViewSizeByUIPx(View view, int uiWidth, int uiHeight) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = getRealPX(uiWidth);
        params.height = getRealPX(uiHeight);
        view.setLayoutParams(params);
    }
}
