/*
 * Holds one chat user's profile: avatar URL, customer user id, IM user id, nickname and user key.
 * Each setter returns this, so values can be set in one chained expression such as new
 * GmUserInfo().setNickname(n).setAvatar(a). No field is checked or defaulted, so any getter may
 * return null.
 */
package com.privonia.nativ.gmimchat.chat.dto;

public class GmUserInfo {
    private String avatar;// 头像url
    private String gmUserId;// 客户UserId
    private String imUserId;
    private String nickname;
    private String userKey;

    public String getAvatar() {
        return avatar;
    }

    public GmUserInfo setAvatar(String avatar) {
        this.avatar = avatar;
        return this;
    }

    public String getGmUserId() {
        return gmUserId;
    }

    public GmUserInfo setGmUserId(String gmUserId) {
        this.gmUserId = gmUserId;
        return this;
    }

    public String getImUserId() {
        return imUserId;
    }

    public GmUserInfo setImUserId(String imUserId) {
        this.imUserId = imUserId;
        return this;
    }

    public String getNickname() {
        return nickname;
    }

    public GmUserInfo setNickname(String nickname) {
        this.nickname = nickname;
        return this;
    }

    public String getUserKey() {
        return userKey;
    }

    public GmUserInfo setUserKey(String userKey) {
        this.userKey = userKey;
        return this;
    }
}
