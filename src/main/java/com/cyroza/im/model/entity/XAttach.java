/*
 * Serializable bean of attachment metadata in which each of the twelve fields is public and also
 * has a plain getter and setter, so field access and the accessors read and write the same value.
 * XMessage.setAttach uses it by copying the fields into its own attach* columns, renaming width,
 * height, extra and describe to attachWidth, attachHeight, attachExtra and attachDescribe on the
 * way.
 */
package com.cyroza.im.model.entity;

import java.io.Serializable;

/**
 * Attachment data, reachable both through accessors and through the public fields.
 * XMessage.setAttach reads the fields directly.
 */
public class XAttach implements Serializable {

    public String getMessageId() {
        return messageId;
    }

    public String getAttachId() {
        return attachId;
    }

    public String getAttachName() {
        return attachName;
    }

    public String getAttachUrl() {
        return attachUrl;
    }

    public int getAttachSize() {
        return attachSize;
    }

    public int getAttachPlayTime() {
        return attachPlayTime;
    }

    public int getAttachType() {
        return attachType;
    }

    public long getAttachUploadTime() {
        return attachUploadTime;
    }

    public String getExtra() {
        return extra;
    }
    public String getDescribe() {
        return describe;
    }

    /**
     * Setters only assign: nothing checks for null strings or negative sizes and play times, and a
     * direct field write skips the setters altogether.
     */
    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setAttachId(String attachId) {
        this.attachId = attachId;
    }

    public void setAttachName(String attachName) {
        this.attachName = attachName;
    }

    public void setAttachUrl(String attachUrl) {
        this.attachUrl = attachUrl;
    }

    public void setAttachSize(int attachSize) {
        this.attachSize = attachSize;
    }

    public void setAttachPlayTime(int attachPlayTime) {
        this.attachPlayTime = attachPlayTime;
    }

    public void setAttachType(int attachType) {
        this.attachType = attachType;
    }

    public void setAttachUploadTime(long attachUploadTime) {
        this.attachUploadTime = attachUploadTime;
    }
    public void setExtra(String extra) {
        this.extra = extra;
    }
    public void setDescribe(String describe) {
        this.describe = describe;
    }


    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * String fields default to null and numbers to 0. messageId is not carried over by
     * XMessage.setAttach.
     */
    public String messageId;
    public String attachId;
    public String attachName;
    public String attachUrl;
    /**
     * attachSize and attachPlayTime are int, so values past 2147483647 do not fit; XMessage keeps
     * both as int too, so setAttach copies them without conversion.
     */
    public int attachSize;
    public int attachPlayTime;
    public int attachType;
    /**
     * The only long field here, matching the long XMessage.attachUploadTime it is copied into.
     */
    public long attachUploadTime;
    public int width;
    public int height;
    public String extra;
    public String describe;

}
