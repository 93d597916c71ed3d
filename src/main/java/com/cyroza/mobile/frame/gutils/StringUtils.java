/*
 * True only for a string that is neither null nor of length zero.
 */
package com.cyroza.mobile.frame.gutils;

/**
 * String helpers.
 */
public class StringUtils {

    public static boolean isNotEmpty(String text) {
        return text != null && text.length() > 0;
    }
}
