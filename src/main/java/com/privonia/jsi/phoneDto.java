/*
 * Message text and number that callPhone and sendMessage in xengine_jsi_device both convert their
 * JSON into.
 */
package com.privonia.jsi;

class phoneDto {
    public String phoneMsg;
    public String phoneNum;
}
