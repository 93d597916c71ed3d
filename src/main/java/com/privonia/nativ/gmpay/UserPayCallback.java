/*
 * Receives the JSON that userPay passes on to the cashier, or a failure.
 */
package com.privonia.nativ.gmpay;

public interface UserPayCallback {
    void succes(String dataJson);

    void fail(int code, String msg);
}
