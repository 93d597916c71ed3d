/*
 * Notified when offline messages are loaded, with the list and the current load size.
 */
package com.cyroza.im.model.listener;

import com.cyroza.im.model.entity.XMessage;

import java.util.List;

/**
 * desc :  加载离线消息到内存监听器
 */

public interface IMOfflineMsgListener {

    void onOfflineMsgLoadSuccess(List<XMessage> offlineMsgList, int currentLoadSize);

}
