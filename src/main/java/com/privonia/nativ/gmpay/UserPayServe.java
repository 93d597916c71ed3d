/*
 * Performs the user-payment request from the assembled map and reports through the callback.
 */
package com.privonia.nativ.gmpay;

import java.util.Map;

public interface UserPayServe {
    void userPay(Map<String, Object> paras, UserPayCallback callback);
}
