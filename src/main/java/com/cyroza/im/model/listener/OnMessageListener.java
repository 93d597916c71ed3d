/*
 * Receives one event as an integer id plus an untyped payload object.
 */
package com.cyroza.im.model.listener;

/**
 * desc :  工具类监听handler事件
 */

public interface OnMessageListener {

    void onMessage(int id, Object obj);

}
