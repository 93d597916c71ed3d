/*
 * Data holder read from the extra of a 411 message. It adds the company, skill, sender and
 * nickname to the fields shared through ChatTypeBean.
 */
package com.privonia.nativ.gmimchat.chat.dto;

/**
 * The customer-service payload (extra) of the hidden 411 message that opens a service session.
 */
public class ChatType411Bean extends ChatTypeBean {

    private String companyid;
    private String skill;
    /**
     * The sender is text here, while ChatTypeImageBean stores fromUser as a long.
     */
    private String fromUser;
    private String nickName;

    public String getCompanyid() {
        return companyid;
    }

    public void setCompanyid(String companyid) {
        this.companyid = companyid;
    }

    public String getSkill() {
        return skill;
    }

    public void setSkill(String skill) {
        this.skill = skill;
    }

    public String getFromUser() {
        return fromUser;
    }

    public void setFromUser(String fromUser) {
        this.fromUser = fromUser;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
