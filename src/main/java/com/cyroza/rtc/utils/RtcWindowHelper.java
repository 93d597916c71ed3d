package com.cyroza.rtc.utils;

import android.app.Activity;
import android.view.WindowManager;

public class RtcWindowHelper {

    /** The chat input at the bottom of the call screen: the keyboard stays hidden until it is tapped and the screen shrinks above it. */
    public static void init(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }
}
