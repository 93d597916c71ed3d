/*
 * Wraps one list of GmUserInfo group members, which is stored and returned as given, without
 * copying.
 */
package com.privonia.nativ.gmimchat.chat.dto;

import java.util.List;

public class GmGroupInfoBean {

    private List<GmUserInfo> groupMemberList;

    public List<GmUserInfo> getGroupMemberList() {
        return groupMemberList;
    }

    public void setGroupMemberList(List<GmUserInfo> groupMemberList) {
        this.groupMemberList = groupMemberList;
    }
}
