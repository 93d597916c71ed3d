/*
 * Holds the fields common to every conversation subclass: identity and display data for the group,
 * robot or service account, status flags, draft, ordering and timing. These are ORMLite columns,
 * and the concrete subclasses map them onto their own tables (x_conversation, sub_conversation,
 * cus_conversation). Two fields, the last message and the offline message list, have no column
 * annotation and exist only in memory. getRealShowTime combines the two by preferring the
 * in-memory last message's time over the stored send time.
 */
package com.cyroza.im.model.entity;

import com.cyroza.im.model.inner.IDColumn;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

/**
 * 会话基类
 */
@DatabaseTable(tableName = "x_conversation")
public abstract class Conversation extends IDColumn {

    @DatabaseField(columnName = "groupType")
    private int groupType;// 聊天类型 groupType
    /**
     * String columns start as empty strings rather than null, so a freshly built conversation can
     * be read and printed without null checks until a setter stores null.
     */
    @DatabaseField(columnName = "groupId")
    private String groupId = "";// 群或机器人或服务号 id
    @DatabaseField(columnName = "groupName")
    private String groupName = "";// 群或机器人或服务号 名称
    @DatabaseField(columnName = "avatar")
    private String avatar = "";// 群或机器人或服务号 头像
    @DatabaseField(columnName = "sortOrder")
    private long sortOrder;// 排序 seq
    /**
     * The yes/no style flags isQuit, isShield, isDel and altYou are ints, not booleans. The class
     * stores any value and checks none of them.
     */
    @DatabaseField(columnName = "isQuit")
    private int isQuit;// 是否退出群
    @DatabaseField(columnName = "isShield")
    private int isShield;// 是否 接收消息提示
    @DatabaseField(columnName = "isDel")
    private int isDel;// 是否删除会话
    @DatabaseField(columnName = "msgDraft")
    private String msgDraft = "";// 草稿箱
    @DatabaseField(columnName = "draftTime")
    private long draftTime;// 草稿箱更新时间
    /**
     * The Java field is lastSendTime but the column is sendTime, so database queries must use the
     * column name.
     */
    @DatabaseField(columnName = "sendTime")
    private long lastSendTime;// 会话最后 发送时间
    @DatabaseField(columnName = "altYou")
    private int altYou;// 是否有人@你
    @DatabaseField(columnName = "groupNamePinYin")
    private String groupNamePinYin = ""; // 会话名称拼音
    @DatabaseField(columnName = "groupChatType")
    private int groupChatType;// 聊天类型 chatType
    @DatabaseField(columnName = "pullType")
    private int pullType = 0;// 会话高亮置顶
    @DatabaseField(columnName = "extra")
    private String extra = ""; // 备注
    @DatabaseField(columnName = "extra2")
    private String extra2 = ""; // 群成员数量
    /**
     * This field has no DatabaseField annotation, so ORMLite neither writes nor reads it. After a
     * load it stays null until setLastMessage is called.
     */
    private XMessage lastMessage; // 最后一条消息,在数据库只作为 关联数据
    /**
     * Likewise not persisted; it stays null until setMessagesOffLine is called.
     */
    private List<XMessage> messagesOffLine; //传回离线消息

    @DatabaseField(columnName = "pId")
    private long pId;//登录用户id

    public long getLastSendTime() {
        return lastSendTime;
    }

    public void setLastSendTime(long lastSendTime) {
        this.lastSendTime = lastSendTime;
    }

    /**
     * Chooses the time to show for the conversation: the last message's send time when a message
     * is attached, otherwise the stored lastSendTime. For example, if lastSendTime is 1000 and the
     * last message was sent at 1200, the result is 1200; with no last message the result is 1000.
     * The attached message's time wins even when it is earlier than lastSendTime.
     */
    public long getRealShowTime() {
        if (lastMessage != null) {
            return lastMessage.getSendTime();
        }
        return lastSendTime;
    }

    public long getpId() {
        return pId;
    }

    public void setpId(long pId) {
        this.pId = pId;
    }

    public int getPullType() {
        return pullType;
    }

    public void setPullType(int pullType) {
        this.pullType = pullType;
    }

    public XMessage getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(XMessage lastMessage) {
        this.lastMessage = lastMessage;
    }

    public int getGroupChatType() {
        return groupChatType;
    }

    public void setGroupChatType(int groupChatType) {
        this.groupChatType = groupChatType;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public long getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(long sortOrder) {
        this.sortOrder = sortOrder;
    }

    public int getIsQuit() {
        return isQuit;
    }

    public void setIsQuit(int isQuit) {
        this.isQuit = isQuit;
    }

    public int getIsShield() {
        return isShield;
    }

    public void setIsShield(int isShield) {
        this.isShield = isShield;
    }

    public int getIsDel() {
        return isDel;
    }

    public void setIsDel(int isDel) {
        this.isDel = isDel;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }


    public void setMsgDraft(String msgDraft) {
        this.msgDraft = msgDraft;
    }

    public String getMsgDraft() {
        return msgDraft;
    }

    public void setDraftTime(long mDraftTime) {
        this.draftTime = mDraftTime;
    }

    public long getDraftTime() {
        return draftTime;
    }

    public void setAltYou(int altYou) {
        this.altYou = altYou;
    }

    public int getAltYou() {
        return altYou;
    }

    public void setGroupNamePinYin(String groupNamePinYin) {
        this.groupNamePinYin = groupNamePinYin;
    }

    public String getGroupNamePinYin() {
        return groupNamePinYin;
    }

    public void setExtra2(String extra2) {
        this.extra2 = extra2;
    }

    public String getExtra2() {
        return extra2;
    }

    /**
     * Returns the stored list object itself, so the caller and the conversation share it.
     */
    public List<XMessage> getMessagesOffLine() {
        return messagesOffLine;
    }

    public void setMessagesOffLine(List<XMessage> messagesOffLine) {
        this.messagesOffLine = messagesOffLine;
    }


    @Override
    public String toString() {
        // Prints every persisted field of this class, leaves out the in-memory lastMessage and
        // messagesOffLine, then appends the superclass text.
        return "Conversation{" +
                "pId=" + pId +
                "groupType=" + groupType +
                ", groupId='" + groupId + '\'' +
                ", groupName='" + groupName + '\'' +
                ", avatar='" + avatar + '\'' +
                ", sortOrder=" + sortOrder +
                ", isQuit=" + isQuit +
                ", isShield=" + isShield +
                ", isDel=" + isDel +
                ", msgDraft='" + msgDraft + '\'' +
                ", draftTime=" + draftTime +
                ", lastSendTime=" + lastSendTime +
                ", altYou=" + altYou +
                ", groupNamePinYin='" + groupNamePinYin + '\'' +
                ", groupChatType=" + groupChatType +
                ", pullType=" + pullType +
                ", extra='" + extra + '\'' +
                ", extra2='" + extra2 + '\'' +
                '}' + " " + super.toString();
    }
}
