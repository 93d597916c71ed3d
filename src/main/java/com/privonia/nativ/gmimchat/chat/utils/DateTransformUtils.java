package com.privonia.nativ.gmimchat.chat.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Conversions between time stamps, dates and their text.
 */
public class DateTransformUtils {

    public static Date getDateByTimeMillis(long timeMillis) {
        return new Date(timeMillis);
    }

    /** The date in the pattern (SimpleDateFormat), in the device's time zone. */
    public static String getDateString(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
