/*
 * Copies resultStatus and result out of the Alipay map; memo is not kept.
 */
package com.elvitec.business.cashiersdk.entity;

import java.util.Map;

/** The map Alipay's PayTask.payV2 returns: resultStatus, result, memo. */
public class PayResult {

    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        // A null map leaves both fields null.
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
            result = rawResult.get("result");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
