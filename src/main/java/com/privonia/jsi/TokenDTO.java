/*
 * Code and token pair that the asynchronous getToken and refreshToken in xengine_jsi_gmauth
 * complete with.
 */
package com.privonia.jsi;

class TokenDTO {
    public Integer code;
    public String token;
}
