/*
 * Returns the JVM default locale on each call; nothing is cached.
 */
package com.cyroza.ecmall.core.util;

import java.util.Locale;

/**
 * 当前语言环境
 */
public class LocaleUtil {

    public static Locale getDefault() {
        return Locale.getDefault();
    }
}
