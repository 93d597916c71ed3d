package com.privonia.nativ.gmimchat.chat.utils;

import java.util.Calendar;

/**
 * Whether a time stamp falls today, yesterday or this year (device time zone).
 */
public class DateGapUtils {

    public static boolean isToday(long timeMillis) {
        return sameDay(timeMillis, 0);
    }

    public static boolean isYesterday(long timeMillis) {
        return sameDay(timeMillis, -1);
    }

    public static boolean isThisYear(long timeMillis) {
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(timeMillis);
        return date.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
    }

    /** Whether the time stamp falls on the day so many days from today. */
    private static boolean sameDay(long timeMillis, int daysFromToday) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, daysFromToday);
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(timeMillis);
        return date.get(Calendar.YEAR) == day.get(Calendar.YEAR)
                && date.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR);
    }
}
