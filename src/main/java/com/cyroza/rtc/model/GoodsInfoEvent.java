/*
 * Event object carrying an int type plus one of three payloads: meeting params, a status string,
 * or a group id with a user-list wrapper. Unlike the beans it carries, it is not Serializable.
 */
package com.cyroza.rtc.model;

import com.cyroza.rtc.api.bean.MeetingParams;

public class GoodsInfoEvent {


    private int eventType;
    private String groupId;
    private GMVideoUserInfo.IntentParams intentParams;
    private com.cyroza.rtc.api.bean.MeetingParams meetingParams;
    private String status;

    /**
     * Leaves groupId, intentParams and status null.
     */
    public GoodsInfoEvent(int eventType,MeetingParams meetingParams)
    {
        this.eventType = eventType;
        this.meetingParams = meetingParams;
    }

    public int getEventType() {
        return eventType;
    }

    public String getGroupId() {
        return groupId;
    }

    public GMVideoUserInfo.IntentParams getIntentParams() {
        return intentParams;
    }

    public MeetingParams getMeetingParams() {
        return meetingParams;
    }

    public String getStatus() {
        return status;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public void setMeetingParams(MeetingParams meetingParams) {
        this.meetingParams = meetingParams;
    }

    /**
     * Only eventType and status are set; status has no setter, so it is fixed here.
     */
    public GoodsInfoEvent(int eventType,String status)
    {
        this.eventType = eventType;
        this.status = status;
    }


    /**
     * groupId and intentParams have no setters, so only this constructor sets them.
     */
    public GoodsInfoEvent(int eventType, String groupId, GMVideoUserInfo.IntentParams intentParams)
    {
        this.eventType = eventType;

        this.intentParams = intentParams;
        this.groupId = groupId;
    }

}
