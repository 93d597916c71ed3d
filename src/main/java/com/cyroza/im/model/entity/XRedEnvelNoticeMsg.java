/*
 * A plain serializable holder for a red envelope notice: envelope id and type, content text,
 * amount, a user id, an end flag and extra text. Every field starts as an empty string or zero, so
 * a new instance has no null fields until a setter passes null.
 */
package com.cyroza.im.model.entity;

import java.io.Serializable;

public class XRedEnvelNoticeMsg implements Serializable {
    private String redEnvelopesId = "";
    private int redEnvelopeType = 0;
    private String content = "";
    /**
     * Held as a double, so a value such as 0.1 is stored as the nearest binary fraction, not an
     * exact decimal.
     */
    private double amount = 0;
    private long uId = 0;
    /**
     * An int flag that starts at 0; the setter stores any value without checking it.
     */
    private int whetherEnd = 0;
    private String extra = "";

    public String getRedEnvelopesId() {
        return redEnvelopesId;
    }

    public void setRedEnvelopesId(String redEnvelopesId) {
        this.redEnvelopesId = redEnvelopesId;
    }

    public int getRedEnvelopeType() {
        return redEnvelopeType;
    }

    public void setRedEnvelopeType(int redEnvelopeType) {
        this.redEnvelopeType = redEnvelopeType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public long getuId() {
        return uId;
    }

    public void setuId(long uId) {
        this.uId = uId;
    }

    public int getWhetherEnd() {
        return whetherEnd;
    }

    public void setWhetherEnd(int whetherEnd) {
        this.whetherEnd = whetherEnd;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
