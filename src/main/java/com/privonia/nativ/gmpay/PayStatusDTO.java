/*
 * Payment outcome: a string result code and a readable message.
 */
package com.privonia.nativ.gmpay;

public class PayStatusDTO {
    public String resultCode;
    public String resultMessage;
}
