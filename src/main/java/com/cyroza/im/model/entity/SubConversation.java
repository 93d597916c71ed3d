/*
 * Adds an mhId and seq ids kept as separate article and message pairs to the shared conversation
 * fields, and stores them in sub_conversation. Each of the four seq kinds (max, init, read,
 * received) is held twice, once for articles and once for messages, so every update must choose
 * the right stream. As in CommonConversation, all values are plain longs, set without range or
 * ordering checks.
 */
package com.cyroza.im.model.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/******************************
 * 服务号会话表 公众号会话表
 ********************************/
@DatabaseTable(tableName = "sub_conversation")
public class SubConversation extends Conversation {

    private static final long serialVersionUID = -2435315545424663752L;
    @DatabaseField(columnName = "mhId")
    private long mhId;
    /**
     * Article and message seqs are independent counters: maxArtSeqId 10 and maxMsgSeqId 3 can
     * coexist, and nothing in the class links one to the other.
     */
    @DatabaseField(columnName = "maxArtSeqId")
    private long maxArtSeqId;// 最大文章seqId
    @DatabaseField(columnName = "maxMsgSeqId")
    private long maxMsgSeqId;// 最大消息seqId
    @DatabaseField(columnName = "initArtSeqId")
    private long initArtSeqId;// 初始文章seqId
    @DatabaseField(columnName = "initMsgSeqId")
    private long initMsgSeqId;// 初始消息seqId
    @DatabaseField(columnName = "readArtSeqId")
    private long readArtSeqId;// 读取文章seqId
    @DatabaseField(columnName = "readMsgSeqId")
    private long readMsgSeqId;// 读取消息seqId
    @DatabaseField(columnName = "receivedArtSeqId")
    private long receivedArtSeqId;// 收到文章seqId
    @DatabaseField(columnName = "receivedMsgSeqId")
    private long receivedMsgSeqId;// 收到消息seqId

    public long getMhId() {
        return mhId;
    }

    public void setMhId(long mhId) {
        this.mhId = mhId;
    }

    public long getMaxArtSeqId() {
        return maxArtSeqId;
    }

    public void setMaxArtSeqId(long maxArtSeqId) {
        this.maxArtSeqId = maxArtSeqId;
    }

    public long getMaxMsgSeqId() {
        return maxMsgSeqId;
    }

    public void setMaxMsgSeqId(long maxMsgSeqId) {
        this.maxMsgSeqId = maxMsgSeqId;
    }

    public long getInitArtSeqId() {
        return initArtSeqId;
    }

    public void setInitArtSeqId(long initArtSeqId) {
        this.initArtSeqId = initArtSeqId;
    }

    public long getInitMsgSeqId() {
        return initMsgSeqId;
    }

    public void setInitMsgSeqId(long initMsgSeqId) {
        this.initMsgSeqId = initMsgSeqId;
    }

    public long getReadArtSeqId() {
        return readArtSeqId;
    }

    public void setReadArtSeqId(long readArtSeqId) {
        this.readArtSeqId = readArtSeqId;
    }

    public long getReadMsgSeqId() {
        return readMsgSeqId;
    }

    public void setReadMsgSeqId(long readMsgSeqId) {
        this.readMsgSeqId = readMsgSeqId;
    }

    public long getReceivedArtSeqId() {
        return receivedArtSeqId;
    }

    public void setReceivedArtSeqId(long receivedArtSeqId) {
        this.receivedArtSeqId = receivedArtSeqId;
    }

    public long getReceivedMsgSeqId() {
        return receivedMsgSeqId;
    }

    public void setReceivedMsgSeqId(long receivedMsgSeqId) {
        this.receivedMsgSeqId = receivedMsgSeqId;
    }

    @Override
    public String toString() {
        // Prints mhId and then the eight seq values in max, init, read, received order, article
        // before message, then the base class text after a space.
        return "SubConversation{" +
                ", mhId=" + mhId +
                ", maxArtSeqId=" + maxArtSeqId +
                ", maxMsgSeqId=" + maxMsgSeqId +
                ", initArtSeqId=" + initArtSeqId +
                ", initMsgSeqId=" + initMsgSeqId +
                ", readArtSeqId=" + readArtSeqId +
                ", readMsgSeqId=" + readMsgSeqId +
                ", receivedArtSeqId=" + receivedArtSeqId +
                ", receivedMsgSeqId=" + receivedMsgSeqId +
                '}' + " " + super.toString();
    }
}
