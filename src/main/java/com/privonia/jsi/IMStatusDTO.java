/*
 * Pairs an Integer code with a result string.
 */
package com.privonia.jsi;

class IMStatusDTO {
    public Integer code;
    public String result;
}
