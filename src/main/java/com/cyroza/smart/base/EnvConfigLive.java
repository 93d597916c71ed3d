/*
 * Static settings for the live request type, read by ParamsInterceptor when it builds signed
 * headers.
 */
package com.cyroza.smart.base;

public class EnvConfigLive {
    public static String serverUrl = "";
    public static final String M_Type = "live";
    public static int APP_ID;
    public static String scn = "0";
    public static int clientId = 11;


    private EnvConfigLive() {
    }

}
