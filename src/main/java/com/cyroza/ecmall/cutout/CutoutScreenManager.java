package com.cyroza.ecmall.cutout;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

/**
 * Lets a full-screen activity draw into the display cutout (notch) area.
 */
public class CutoutScreenManager {

    private static final CutoutScreenManager INSTANCE = new CutoutScreenManager();

    public static CutoutScreenManager getInstance() {
        return INSTANCE;
    }

    /**
     * @param fullScreen true: the window's content reaches into the cutout on the short edges
     */
    public void init(Activity activity, boolean fullScreen) {
        if (fullScreen && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(params);
        }
    }
}
