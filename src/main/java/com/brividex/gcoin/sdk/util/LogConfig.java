package com.brividex.gcoin.sdk.util;

/**
 * Log switch of the SDK: debug turns logging on, level is the lowest level written (0 verbose .. 2 info).
 */
public class LogConfig {

    public static boolean debug;
    public static int level = 2;

    public static void setLevel(int newLevel) {
        level = newLevel;
    }
}
