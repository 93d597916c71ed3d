package com.cyroza.mcp.wap;

/**
 * Switches of the wap container.
 */
public class GWapConstants {
    /**
     * Debug builds only: a long press on the default title bar runs typed JavaScript in the page.
     */
    public static boolean GOME_DEBUG = false;
}
