/*
 * ORMLite entity for table x_read_seq that stores a sequence id per conversation, with type
 * telling which kind a row records: read state, initial position or receive. A conversation is
 * identified by groupId together with groupChatType and groupType.
 */
package com.cyroza.im.model.inner;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 记录上报SeqId
 */
@DatabaseTable(tableName = "x_read_seq")
public class XReportSeq extends IDColumn {

    /**
     * 已读未读状态
     */
    public static final int TYPE_READ_SEQID = 0;

    /**
     * 初始位置
     */
    public static final int TYPE_INIT_SEQID = 1;

    /**
     * 消息接收
     */
    public static final int TYPE_RECEIVE_SEQID = 2;

    @DatabaseField(columnName = "groupChatType")
    private int groupChatType;//会话类型

    @DatabaseField(columnName = "groupType")
    private int groupType;

    @DatabaseField(columnName = "groupId")
    private String groupId;

    /**
     * The Java name differs from the column name, so queries built from column names must use
     * "readSeq", not "commonSeqId".
     */
    @DatabaseField(columnName = "readSeq")
    private long commonSeqId;//通用seqId

    @DatabaseField(columnName = "firstExtraSeqId")
    private long firstExtraSeqId;//无序消息，最小的id，用于请求离线消息或者上报的时候使用

    /**
     * Defaults to the read-state kind, so rows made with the no-argument constructor are read-seq
     * records unless setType is called.
     */
    @DatabaseField(columnName = "type")
    private int type = TYPE_READ_SEQID;

    /**
     * ORMLite needs this no-argument constructor to create instances when it reads rows back.
     */
    public XReportSeq() {
    }

    public XReportSeq(int type) {
        this.type = type;
    }

    public int getGroupChatType() {
        return groupChatType;
    }

    public void setGroupChatType(int groupChatType) {
        this.groupChatType = groupChatType;
    }

    public long getFirstExtraSeqId() {
        return firstExtraSeqId;
    }

    public void setFirstExtraSeqId(long firstExtraSeqId) {
        this.firstExtraSeqId = firstExtraSeqId;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public long getCommonSeqId() {
        return commonSeqId;
    }

    public void setCommonSeqId(long commonSeqId) {
        this.commonSeqId = commonSeqId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // IDColumn does not override toString, so the appended super.toString() is Object's
        // class-name@hash form, not the primary key.
        return "XReportSeq{" +
                "groupChatType=" + groupChatType +
                ", groupType=" + groupType +
                ", groupId='" + groupId + '\'' +
                ", commonSeqId=" + commonSeqId +
                ", firstExtraSeqId=" + firstExtraSeqId +
                ", type=" + type +
                "} " + super.toString();
    }
}
