package com.cyroza.ecmall.cutout.utils;

import android.content.Context;

public class ScreenUtil {

    /**
     * @return the status bar height of the system theme in pixels, 0 when it has none
     */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
