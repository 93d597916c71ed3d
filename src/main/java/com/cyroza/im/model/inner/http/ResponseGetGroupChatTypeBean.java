package com.cyroza.im.model.inner.http;

import java.util.List;

/**
 * One entry of the getGroupChatTypes reply (and of the stickie query body): a chat type and the
 * groups of that type.
 */
public class ResponseGetGroupChatTypeBean {

    private int groupChatType;
    private List<String> groupIds;

    public int getGroupChatType() {
        return groupChatType;
    }

    public void setGroupChatType(int groupChatType) {
        this.groupChatType = groupChatType;
    }

    public List<String> getGroupIds() {
        return groupIds;
    }

    public void setGroupIds(List<String> groupIds) {
        this.groupIds = groupIds;
    }

    @Override
    public String toString() {
        return "ResponseGetGroupChatTypeBean{groupChatType=" + groupChatType + ", groupIds=" + groupIds + '}';
    }
}
