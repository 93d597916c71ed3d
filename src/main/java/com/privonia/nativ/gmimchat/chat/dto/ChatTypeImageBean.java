/*
 * Data holder for an image message's extra. It holds the attachment id and file name and size,
 * plus the sender, company, skill and service fields, on top of those from ChatTypeBean. It has
 * only getters and setters and checks no values.
 */
package com.privonia.nativ.gmimchat.chat.dto;

/**
 * The customer-service payload (extra) of an image message.
 */
public class ChatTypeImageBean extends ChatTypeBean {

    private String attachmentId;
    private String companyid;
    private String message;
    /**
     * A long here, while ChatType411Bean keeps fromUser as text. The two can't be swapped without
     * conversion.
     */
    private long fromUser;
    private String nickName;
    private String skill;
    private String serviceId;
    private String fileName;
    /**
     * A primitive, so an unset size reads as 0 and can't be told apart from an empty file.
     */
    private long fileSize;

    public String getAttachmentId() {
        return attachmentId;
    }

    public void setAttachmentId(String attachmentId) {
        this.attachmentId = attachmentId;
    }

    public String getCompanyid() {
        return companyid;
    }

    public void setCompanyid(String companyid) {
        this.companyid = companyid;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getFromUser() {
        return fromUser;
    }

    public void setFromUser(long fromUser) {
        this.fromUser = fromUser;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getSkill() {
        return skill;
    }

    public void setSkill(String skill) {
        this.skill = skill;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }
}
