/*
 * Chooses the payment gateway by writing an environment code and a base URL into the shared
 * ApiConfig fields.
 */
package com.elvitec.business.cashiersdk.util;

import elvitec.cashiersdk.ApiConfig;

public class EnvUtil {
    public static final String cashierSdkVersion = "1.0.6";

    /**
     * 切换环境
     */
    public static void switchUrl(int environment) {
        ApiConfig.environment = environment;
        // Codes other than 0 or 1 still set the environment but leave baseUrl unchanged.
        if (environment == 0) {
            ApiConfig.baseUrl = "https://pay-gateway.example/";
        } else if (environment == 1) {
            ApiConfig.baseUrl = "http://10.112.179.23:50206/";
        }
    }
}
