package com.cyroza.rtc.ui.callback;

import com.cyroza.rtc.model.RTCMessage;

import java.util.List;

/**
 * Listener of the in-call chat: gets the whole sorted message list of the meeting each time a
 * message comes in or goes out.
 */
public interface MessageCallback {
    void onMessagesReceived(List<RTCMessage> messages);
}
