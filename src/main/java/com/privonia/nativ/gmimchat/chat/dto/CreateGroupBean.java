/*
 * Describes a chat group by id, owner id, capacity, member total and member list; each member
 * holds an avatar, nickname and user id. Outer setters return this for chaining, and every value
 * is stored as given, without checks or conversion.
 */
package com.privonia.nativ.gmimchat.chat.dto;

import java.util.List;

public class CreateGroupBean {
    /**
     * Capacity and member total are strings, so a caller must parse them before any numeric
     * comparison.
     */
    private String groupCapacity;
    private String groupId;
    /**
     * Kept separately from groupMembers; nothing here makes it match the list size.
     */
    private String groupMemberTotal;
    /**
     * The list is stored and returned without copying, so changes made through either reference
     * are shared.
     */
    private List<GroupMemberS> groupMembers;
    private String groupOwnerId;

    public String getGroupCapacity() {
        return groupCapacity;
    }

    public CreateGroupBean setGroupCapacity(String groupCapacity) {
        this.groupCapacity = groupCapacity;
        return this;
    }

    public String getGroupId() {
        return groupId;
    }

    public CreateGroupBean setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    public String getGroupMemberTotal() {
        return groupMemberTotal;
    }

    public CreateGroupBean setGroupMemberTotal(String groupMemberTotal) {
        this.groupMemberTotal = groupMemberTotal;
        return this;
    }

    public List<GroupMemberS> getGroupMembers() {
        return groupMembers;
    }

    public CreateGroupBean setGroupMembers(List<GroupMemberS> groupMembers) {
        this.groupMembers = groupMembers;
        return this;
    }

    public String getGroupOwnerId() {
        return groupOwnerId;
    }

    public CreateGroupBean setGroupOwnerId(String groupOwnerId) {
        this.groupOwnerId = groupOwnerId;
        return this;
    }

    /**
     * A non-static inner class, so creating one needs an enclosing CreateGroupBean. Unlike the
     * outer class, its setters return void and cannot be chained.
     */
    public class GroupMemberS {

        /**
         * avatar : 客服头像地址
         * nickname : 客服昵称
         * userId : 用户id
         */

        private String avatar;
        private String nickname;
        private String userId;

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}
