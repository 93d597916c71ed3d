/*
 * Serializable holder for one customer's profile: avatar, contact details, names, gender,
 * timestamps, a numeric id, a status and a user key. Birthday, gender and both timestamps are kept
 * as strings. Most setters return void, but setStatus, setEmail and setRealname return this, so
 * only those three can be chained.
 */
package com.galrodor.app.c.dto;

import java.io.Serializable;

public class CustomerUserBean implements Serializable {
    /**
     * A fixed version id keeps instances serialized earlier readable after compatible changes to
     * this class. Changing the value makes previously serialized data fail to deserialize.
     */
    private static final long serialVersionUID = 1053253574086477898L;
    private String avatar;
    private String birthday;
    private String createdTime;
    private String email;
    private String genderType;
    /**
     * id and status are primitives, so an unset value reads as 0 rather than null.
     */
    private long id;
    private String nickname;
    private String phoneNum;
    private String realname;
    private int status;
    private String updatedTime;
    private String userKey;

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setGenderType(String genderType) {
        this.genderType = genderType;
    }

    public String getGenderType() {
        return genderType;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNickname() {
        return nickname;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setUpdatedTime(String updatedTime) {
        this.updatedTime = updatedTime;
    }

    public String getUpdatedTime() {
        return updatedTime;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    public String getUserKey() {
        return userKey;
    }

    public int getStatus() {
        return status;
    }

    public CustomerUserBean setStatus(int status) {
        this.status = status;
        return this;
    }

    public String getEmail() {
        return email;
    }

    public CustomerUserBean setEmail(String email) {
        this.email = email;
        return this;
    }

    public String getRealname() {
        return realname;
    }

    public CustomerUserBean setRealname(String realname) {
        this.realname = realname;
        return this;
    }

    /**
     * Static accessor for the version constant; it returns the same fixed value whatever instance
     * exists.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
