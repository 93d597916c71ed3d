/*
 * A plain serializable holder describing a red envelope: id, type, title, how many envelopes,
 * total amount and extra text. Fields default to empty strings and zero, and setters store values
 * as given, so a count of 0 paired with a non-zero total is accepted.
 */
package com.cyroza.im.model.entity;

import java.io.Serializable;

public class XRedEnvelopesMsg implements Serializable {
    private String redEnvelopesId = "";
    private int redEnvelopeType = 0;
    private String title = "";
    private int redEnvelopeCount = 0;
    /**
     * A double like the amount in XRedEnvelNoticeMsg; this class does not split the total across
     * redEnvelopeCount.
     */
    private double totalAmount = 0;
    private String extras = "";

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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getRedEnvelopeCount() {
        return redEnvelopeCount;
    }

    public void setRedEnvelopeCount(int redEnvelopeCount) {
        this.redEnvelopeCount = redEnvelopeCount;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getExtras() {
        return extras;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }
}
