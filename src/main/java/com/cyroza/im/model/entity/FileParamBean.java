/*
 * Bundles a group id, a sender name, a group type, a chat type and an extra string. It has no
 * ORMLite annotations of its own. Its strings start as null until set, unlike the empty-string
 * defaults in the conversation classes.
 */
package com.cyroza.im.model.entity;

public class FileParamBean {

    private String groupid;
    private String sendName;
    private int groupType;
    private int groupChatType;
    private String extra;

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public String getSendName() {
        return sendName;
    }

    public void setSendName(String sendName) {
        this.sendName = sendName;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public int getGroupChatType() {
        return groupChatType;
    }

    public void setGroupChatType(int groupChatType) {
        this.groupChatType = groupChatType;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
