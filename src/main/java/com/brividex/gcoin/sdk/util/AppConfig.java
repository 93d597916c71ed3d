package com.brividex.gcoin.sdk.util;

/**
 * Values the open-SDK call sets for the session: the caller's app key and the JS function that gets
 * the bridge's answers.
 */
public class AppConfig {

    public static final String KEY_APP_KEY = "app_key";

    public static String appKey;

    /** Name of the page's JS function that receives the bridge's replies ("back_command_name"). */
    public static String backCommandName;
}
