/*
 * Holds process-wide mutable settings for the guide request type: server address, app ids, secret,
 * scn, client id and user signature, all static and set by the host code.
 */
package com.cyroza.smart.base;

public class EnvConfig {
    public static String serverUrl = "http://10.115.1.101:8083/meeting-control/";
    public static String appSecret;
    public static int APP_ID;
    public static int SERVER_APP_ID;

    public static final String G_Type = "dao_gou";
    public static String scn;
    public static int clientId = 11;

    public static String userSig;

    private EnvConfig() {
    }

    /**
     * Environments not matched by a case leave serverUrl as it was; the field starts out with the
     * ENV_200 address.
     */
    public static void setEnv(SystemFramework.Environment environment) {
        switch (environment) {
            case ENV_200: {
                serverUrl = "http://10.115.1.101:8083/meeting-control/";
                break;
            }
            case ENV_500: {
                serverUrl = "https://api500.example:443/";
                break;
            }

            case ENV_800: {
                serverUrl = "https://api800.example:443/";
                break;
            }
        }
    }

}
