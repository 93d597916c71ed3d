package com.cyroza.rtc.model.impl.base;

import java.util.List;

/**
 * A call as the call screens hand it to MeetingCalling.accept: its room, type, the caller and
 * group, the action, and the other users invited to it.
 */
public class CallModel {
    public int roomId;
    public int callType;
    public int action;
    public String callId;
    public String groupId;
    public List<String> invitedList;
}
