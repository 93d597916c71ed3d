/*
 * Single result message field, public and mutable like the other DTOs in this package.
 */
package com.privonia.jsi;

class StatusDTO {
    public String resultMsg;
}
