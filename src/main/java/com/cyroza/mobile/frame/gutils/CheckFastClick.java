package com.cyroza.mobile.frame.gutils;

/**
 * 防止快速重复点击
 */
public class CheckFastClick {

    private static final long INTERVAL = 500;
    private static long lastClickTime;

    /**
     * A click within 500 ms of the previous accepted one counts as a double click.
     */
    public static synchronized boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
