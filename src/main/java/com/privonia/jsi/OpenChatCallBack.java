/*
 * Callback that takes one result string and one int code on each call.
 */
package com.privonia.jsi;

public interface OpenChatCallBack {
    void onResult(String result, int code);
}
