package com.cyroza.ecmall.core.widget.utils;

import java.util.Locale;

/**
 * 时间格式化
 */
public class TimeFormatUtils {

    /**
     * Seconds as "HH:MM:SS", e.g. 3725 gives "01:02:05"; hours may exceed 24.
     */
    public static String limitSecToTime(long seconds) {
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }
}
