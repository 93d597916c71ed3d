/*
 * Outcome passed to CallBack: a status code and its message.
 */
package com.privonia.nativ.wallet;

public class ResultDTO {

    // 状态
    public int resultCode;
    // 状态信息
    public String resultMessage;

}
