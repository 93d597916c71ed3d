/*
 * Adds four sequence-id columns to the shared conversation fields and maps the whole set onto the
 * x_conversation table. The setters store any long exactly as given, with no range check and no
 * check of one value against another.
 */
package com.cyroza.im.model.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/******************************
 * 普通会话、NORMAL_MESSAGE，公共会话共用一张表结构
 ********************************/
@DatabaseTable(tableName = "x_conversation")
public class CommonConversation extends Conversation {

    private static final long serialVersionUID = 608579005327746126L;
    /**
     * All four seq values start at 0 until a setter or an ORMLite load assigns them.
     */
    @DatabaseField(columnName = "maxSeq")
    private long maxSeq;// 最大seqId
    @DatabaseField(columnName = "initSeq")
    private long initSeq;// 初始seqId
    @DatabaseField(columnName = "readSeq")
    private long readSeq;// 读取seqId
    @DatabaseField(columnName = "receivedSeqId")
    private long receivedSeqId;// 收到seqId

    public long getInitSeq() {
        return initSeq;
    }

    public void setInitSeq(long initSeq) {
        this.initSeq = initSeq;
    }

    public long getMaxSeq() {
        return maxSeq;
    }

    public void setMaxSeq(long maxSeq) {
        this.maxSeq = maxSeq;
    }

    public long getReadSeq() {
        return readSeq;
    }

    public void setReadSeq(long readSeq) {
        this.readSeq = readSeq;
    }

    public long getReceivedSeqId() {
        return receivedSeqId;
    }

    public void setReceivedSeqId(long receivedSeqId) {
        this.receivedSeqId = receivedSeqId;
    }

    @Override
    public String toString() {
        // Prints the four seq ids first, then appends the base class text after a space.
        return "CommonConversation{" +
                "initSeq=" + initSeq +
                ", maxSeq=" + maxSeq +
                ", readSeq=" + readSeq +
                ", receivedSeqId=" + receivedSeqId +
                '}' + " " + super.toString();
    }
}
