package com.cyroza.core;

/**
 * Build flavour of the app: whether it is the shop-assistant app.
 */
public class GBuildConfig {
    private static final GBuildConfig INSTANCE = new GBuildConfig();

    public static GBuildConfig getInstance() {
        return INSTANCE;
    }

    public boolean isAssist() {
        return false;
    }
}
