/*
 * Holds a payment result code and its message, both as strings.
 */
package com.privonia.jsi;

class PayStatusDTO {
    public String resultCode;
    public String resultMessage;
}
