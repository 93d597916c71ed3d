/*
 * Result for the wallet completion; both code and description are strings.
 */
package com.privonia.jsi;

class ResultDto {
    public String resCode;
    public String resDesc;
}
