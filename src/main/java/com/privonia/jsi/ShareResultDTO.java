/*
 * Holds a share result code as a nullable Integer.
 */
package com.privonia.jsi;

class ShareResultDTO {
    public Integer code;
}
