package com.privonia.nativ.core.utils;

import com.privonia.nativ.core.XEngineApplication;

/**
 * The authority of the app's FileProvider ({@code <package>.provider}).
 */
public class XEngineProvider {

    public static String getProvider() {
        return XEngineApplication.getApplication().getPackageName() + ".provider";
    }
}
