/*
 * Static endpoint settings for the cashier API: a base URL chosen by environment, plus request
 * paths.
 */
package elvitec.cashiersdk;

public class ApiConfig {

    public static final String TEST_URL = "http://10.112.179.23:50206/";
    public static final String PRODUCTION_URL = "https://payment-api.example/";

    public static int environment = 0; // 0 - 正式环境 !0 - 测试环境
    /**
     * Evaluated once when the class loads, so changing environment later leaves baseUrl as it was.
     */
    public static String baseUrl = environment == 0 ? PRODUCTION_URL : TEST_URL;
    public static String sdkPath = "cashier/ctrSdk/sdk";
    public static String paymentPath = "cashier/payment/paymentInterface";

}
