/*
 * A mutable holder for the reply: one boolean flag plus five strings, each with a getter and
 * setter; nothing is checked or derived.
 */
package com.galrodor.app.c.dto;

/**
 * The app update check's reply data.
 */
public class CheckUpdateBean {
    /**
     * A primitive boolean defaults to false, so a reply without this field reads as no update.
     */
    private boolean update;
    /**
     * This and the other strings stay null when the reply omits them.
     */
    private String externalUrl;
    private String title;
    private String digest;
    private String remark;
    private String type;

    public boolean isUpdate() {
        return update;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

    public String getExternalUrl() {
        return externalUrl;
    }

    public void setExternalUrl(String externalUrl) {
        this.externalUrl = externalUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
