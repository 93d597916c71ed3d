/*
 * Response model for pinned-conversation updates. A single groupChatType applies to the whole list
 * of TopBean entries, and each entry pairs a groupId with its stickieTime.
 */
package com.cyroza.im.model.inner.http;

import java.util.List;

public class ResponseUpdateTopResult {

    private int groupChatType;
    /**
     * Null until set; the getter returns the stored list itself, so changes made to it by callers
     * affect this object.
     */
    private List<TopBean> groupId2Toptime;

    public int getGroupChatType() {
        return groupChatType;
    }

    public void setGroupChatType(int groupChatType) {
        this.groupChatType = groupChatType;
    }

    public List<TopBean> getGroupId2Toptime() {
        return groupId2Toptime;
    }

    public void setGroupId2Toptime(List<TopBean> groupId2Toptime) {
        this.groupId2Toptime = groupId2Toptime;
    }

    @Override
    public String toString() {
        // The list is printed through each TopBean's own toString.
        return "ResponseUpdateTopResult{" +
                "groupChatType=" + groupChatType +
                ", groupId2Toptime=" + groupId2Toptime +
                '}';
    }

    /**
     * TopBean is a non-static inner class, so each instance needs an enclosing
     * ResponseUpdateTopResult; code outside this class must create one with outer.new TopBean().
     */
    public class TopBean {

        private String groupId;
        private long stickieTime;

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public long getStickieTime() {
            return stickieTime;
        }

        public void setStickieTime(long stickieTime) {
            this.stickieTime = stickieTime;
        }

        @Override
        public String toString() {
            return "TopBean{" +
                    "groupId='" + groupId + '\'' +
                    ", stickieTime=" + stickieTime +
                    '}';
        }
    }
}
