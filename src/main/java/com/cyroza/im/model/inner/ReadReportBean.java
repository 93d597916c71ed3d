/*
 * Plain data holder for a read report: who sent a message (senderId), which conversation it
 * belongs to (groupId, groupChatType), which message it is (msgId, msgFuncTag), who read it
 * (readerId) and free-form extra text. It inherits the generated primary key from IDColumn, but
 * none of its own fields carry database annotations.
 */
package com.cyroza.im.model.inner;

public class ReadReportBean extends IDColumn {

    private long senderId;
    private String groupId;//对方的id
    private int groupChatType;//对方的type
    private String msgId;
    private int msgFuncTag;
    private long readerId;
    private String extra;

    public long getSenderId() {
        return senderId;
    }

    public void setSenderId(long senderId) {
        this.senderId = senderId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public int getMsgFuncTag() {
        return msgFuncTag;
    }

    public void setMsgFuncTag(int msgFuncTag) {
        this.msgFuncTag = msgFuncTag;
    }

    public long getReaderId() {
        return readerId;
    }

    public void setReaderId(long readerId) {
        this.readerId = readerId;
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

    public void setGroupChatType(int groupChatType) {
        this.groupChatType = groupChatType;
    }

    @Override
    public String toString() {
        // The inherited primary key is left out, so two reports that differ only in _id print the
        // same.
        return "ReadReportBean{" +
                "senderId=" + senderId +
                ", groupId='" + groupId + '\'' +
                ", groupChatType=" + groupChatType +
                ", msgId='" + msgId + '\'' +
                ", msgFuncTag=" + msgFuncTag +
                ", readerId=" + readerId +
                ", extra='" + extra + '\'' +
                '}';
    }
}
