/*
 * Single callback that is invoked with each RemoteData message from the remote service.
 */
package com.cyroza.im.model.listener;

import com.cyroza.im.data.RemoteData;

/**
 *  Im cloud client中远程服务开启服务的信息回调
 */

public interface RemoteMessageListener {

    void onMessage(RemoteData data);

}
