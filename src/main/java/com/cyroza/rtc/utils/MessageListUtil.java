package com.cyroza.rtc.utils;

import com.cyroza.rtc.model.RTCMessage;

import java.util.Collections;
import java.util.List;

public class MessageListUtil {

    /** Orders the chat messages as the server numbered them, then by send time. */
    public static void sort(List<RTCMessage> messages) {
        Collections.sort(messages, (a, b) -> a.getMsgSeqId() != b.getMsgSeqId()
                ? Long.compare(a.getMsgSeqId(), b.getMsgSeqId())
                : Long.compare(a.getSendTime(), b.getSendTime()));
    }
}
