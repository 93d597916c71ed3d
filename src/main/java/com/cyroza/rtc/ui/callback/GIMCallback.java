/*
 * Callback the host implements to send an RTCMessage out.
 */
package com.cyroza.rtc.ui.callback;

import com.cyroza.rtc.model.RTCMessage;

public interface GIMCallback {

    /**
     * 发送消息通知
     */
    void sendRtcMessage(RTCMessage message);
}
