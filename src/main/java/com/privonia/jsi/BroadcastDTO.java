/*
 * Plain data holder pairing a type string with a payload string.
 */
package com.privonia.jsi;

class BroadcastDTO {
    public String type;
    public String payload;
}
