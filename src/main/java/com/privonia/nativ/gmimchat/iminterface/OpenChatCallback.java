/*
 * Reports whether opening a chat window worked, with an error message.
 */
package com.privonia.nativ.gmimchat.iminterface;

/**
 * 聊天窗口打开的回调
 */
public interface OpenChatCallback {
    void onResult(String errorMsg, int status);//0成功1失败
}
