/*
 * Receives the final payment status; failures also arrive through success.
 */
package com.privonia.nativ.gmpay;

public interface CallBack {
    void success(PayStatusDTO payStatusDTO);
}
