package com.cyroza.mobile.frame.gutils;

import java.util.regex.Pattern;

/**
 * Checks of typed values.
 */
public class RegexUtils {
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

    /** An 11-digit mobile number starting with 1. */
    public static boolean isMobile(String text) {
        return text != null && MOBILE.matcher(text).matches();
    }
}
