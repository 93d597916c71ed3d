/*
 * Holds the fields of one revocation notice behind getters and setters. The String fields start as
 * "", so a notice that was never filled in reads as empty strings, not null. groupChatType has a
 * getter but no setter here.
 */
package com.cyroza.im.model.inner.notice;

/**
 * Notice that a message was revoked (NoticeMsg type 2).
 */
public class XRevokeNotice {

    private String groupId = "";
    private long optTime;
    private long uid;
    private String msgId = "";
    private String extra = "";
    /**
     * No setter exists for this field, so callers of getGroupChatType see 0 unless it is filled
     * some other way.
     */
    private int groupChatType;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public long getOptTime() {
        return optTime;
    }

    public void setOptTime(long optTime) {
        this.optTime = optTime;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getGroupChatType() {
        return groupChatType;
    }
}
