/*
 * Parses the raw result map of an Alipay authorisation once, in the constructor, into three fields
 * that are only read afterwards.
 */
package com.cyroza.ecmall.business.login.bean;

import android.text.TextUtils;

import java.util.Map;

/**
 * The outcome of an Alipay authorisation: resultStatus, memo and the result string, whose
 * "key=value&..." pairs carry result_code and auth_code.
 */
public class AuthResult {
    private String resultStatus;
    private String resultCode;
    private String authCode;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        // With a null map or an empty result string, the fields that were not set stay null.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        if (TextUtils.isEmpty(result)) {
            return;
        }
        // Each pair splits at its first '=', so a value may itself contain '='; e.g.
        // result_code="200"&auth_code=ab with removeBrackets gives 200 and ab.
        for (String pair : result.split("&")) {
            int index = pair.indexOf('=');
            // Pairs without '=' and unknown keys are skipped, and a repeated key keeps its last
            // value.
            if (index < 0) {
                continue;
            }
            String value = pair.substring(index + 1);
            // Quotes are stripped only when both ends are quotes and the value is longer than one
            // character, so a lone quote is left as it is.
            if (removeBrackets && value.length() > 1 && value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
            String key = pair.substring(0, index);
            if ("result_code".equals(key)) {
                resultCode = value;
            } else if ("auth_code".equals(key)) {
                authCode = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }
}
