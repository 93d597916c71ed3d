package com.galrodor.app.c.network.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The schedule lists' dates: the server sends times as "yyyy-MM-dd HH:mm:ss" and days as "yyyy-MM-dd".
 */
public class MyDateUtils {

    private static final String[] WEEKDAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /** The server's time in the given pattern; a time in another form is shown as it came. */
    public static String formatDate(String date, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(date));
        } catch (ParseException e) {
            return date;
        }
    }

    /** The weekday of a day "yyyy-MM-dd", e.g. "星期三"; an empty text for a day in another form. */
    public static String getWeekOfYMD(String day) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(day));
        } catch (ParseException e) {
            return "";
        }
        return WEEKDAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }
}
