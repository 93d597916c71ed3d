/*
 * Holds four string values for a group (avatars, two kinds of user ids and nicknames), each stored
 * and returned unchanged through plain void setters.
 */
package com.privonia.nativ.gmimchat.chat.dto;

public class GmGroupInfo {
    private String avatars;
    /**
     * Independent of imUserIds; nothing here checks that entries in the two correspond.
     */
    private String gmUserIds;
    private String imUserIds;
    private String nicknames;

    public String getAvatars() {
        return avatars;
    }

    public void setAvatars(String avatars) {
        this.avatars = avatars;
    }

    public String getGmUserIds() {
        return gmUserIds;
    }

    public void setGmUserIds(String gmUserIds) {
        this.gmUserIds = gmUserIds;
    }

    public String getImUserIds() {
        return imUserIds;
    }

    public void setImUserIds(String imUserIds) {
        this.imUserIds = imUserIds;
    }

    public String getNicknames() {
        return nicknames;
    }

    public void setNicknames(String nicknames) {
        this.nicknames = nicknames;
    }
}
