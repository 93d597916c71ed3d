/*
 * Plain bean with no behavior: eight fields, six numeric ones starting at 0 and the strings
 * groupId and extra starting at "", each with a getter and a setter that stores its argument
 * unchanged, so a null setter argument replaces the "" default.
 */
package com.cyroza.im.model.inner.notice;

/**
 * Notice that a conversation was set top or blocked on another device (NoticeMsg type 4).
 */
public class XEditGroupNotice {

    private long fromUid;
    /**
     * clientId is an int while fromUid is a long, and neither is checked here.
     */
    private int clientId;
    private int groupType;
    /**
     * Spelled groupChatTyp here and in its accessors, unlike XMessage.groupChatType, so code that
     * matches the two classes by field name will not pair them.
     */
    private int groupChatTyp;
    private int optType;
    private String groupId = "";
    private long optTime;
    private String extra = "";

    public long getFromUid() {
        return fromUid;
    }

    public void setFromUid(long fromUid) {
        this.fromUid = fromUid;
    }

    public int getClientId() {
        return clientId;
    }

    public void setClientId(int clientId) {
        this.clientId = clientId;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public int getGroupChatTyp() {
        return groupChatTyp;
    }

    public void setGroupChatTyp(int groupChatTyp) {
        this.groupChatTyp = groupChatTyp;
    }

    public int getOptType() {
        return optType;
    }

    public void setOptType(int optType) {
        this.optType = optType;
    }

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

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
