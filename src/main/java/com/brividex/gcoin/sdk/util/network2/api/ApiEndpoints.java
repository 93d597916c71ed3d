package com.brividex.gcoin.sdk.util.network2.api;

/** The wallet gateway's endpoints (ApiRequest sends them through the address setting). */
public class ApiEndpoints {

    public static final String BASE_URL = "https://gcoin-gateway.example/";

    /** Signs the open-SDK call: answers the page to open (target_url) and its white_list. */
    public static final String OPEN_SDK_SIGN = BASE_URL + "gcoin/sdk/openSdkSign";

    /** Verifies the pay password: answers pay_order_number and pay_order_id. */
    public static final String PAY_PASSWORD_VERIFY = BASE_URL + "gcoin/sdk/payPasswordVerify";

    /** Sets a new pay password (paypass = the old one, new_paypass = the new one). */
    public static final String RESET_PAY_PASS = BASE_URL + "gcoin/sdk/resetPayPass";
}
