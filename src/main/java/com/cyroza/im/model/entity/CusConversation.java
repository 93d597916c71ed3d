/*
 * Extends the shared conversation fields with a user id, a channel id, a type and five seq values,
 * stored in the cus_conversation table rather than x_conversation. Every column name here has a c
 * prefix, so the Java field names differ from the names queries must use (uid is cuid, askseq is
 * caskseq). One more field, whetherNonCount, is held only in memory and can be set but not read
 * back through this class.
 */
package com.cyroza.im.model.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 会话信息扩展
 */

@DatabaseTable(tableName = "cus_conversation")
public class CusConversation extends Conversation {

    @DatabaseField(columnName = "cuid")
    private long uid;

    @DatabaseField(columnName = "cchannelid")
    private String channelid;

    @DatabaseField(columnName = "ctype")
    private int type;

    @DatabaseField(columnName = "caskseq")
    private long askseq;

    @DatabaseField(columnName = "cmsgseq")
    private long msgseq;

    @DatabaseField(columnName = "creadseqid")
    private long readseqid;

    @DatabaseField(columnName = "cinitseqid")
    private long initseqid;

    @DatabaseField(columnName = "creceiveseqid")
    private long receiveseqid;

    /**
     * Has no column annotation, so ORMLite does not store it, and the class offers a setter but no
     * getter.
     */
    private int whetherNonCount;

    public void setWhetherNonCount(int whetherNonCount) {
        this.whetherNonCount = whetherNonCount;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getChannelid() {
        return channelid;
    }

    public void setChannelid(String channelid) {
        this.channelid = channelid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getAskseq() {
        return askseq;
    }

    public void setAskseq(long askseq) {
        this.askseq = askseq;
    }

    public long getMsgseq() {
        return msgseq;
    }

    public void setMsgseq(long msgseq) {
        this.msgseq = msgseq;
    }

    public long getReadseqid() {
        return readseqid;
    }

    public void setReadseqid(long readseqid) {
        this.readseqid = readseqid;
    }

    public long getInitseqid() {
        return initseqid;
    }

    public void setInitseqid(long initseqid) {
        this.initseqid = initseqid;
    }

    public long getReceiveseqid() {
        return receiveseqid;
    }

    public void setReceiveseqid(long receiveseqid) {
        this.receiveseqid = receiveseqid;
    }

    @Override
    public String toString() {
        // Starts from the base class text and appends only the init, receive, read and msg seqs;
        // uid, channelid, type and askseq are not printed.
        return super.toString() + " initseq:" + initseqid + " receiveseqid:" + receiveseqid + " readseqid:" + readseqid + " msgseq:" + msgseq;
    }
}
