/*
 * Adds columns describing a conversation's latest message: its id, status, sender, type, send
 * time, template, error code and property JSON. It declares no accessors, so these private values
 * can be reached only through ORMLite's field mapping or reflection. It has no DatabaseTable
 * annotation of its own.
 */
package com.cyroza.im.model.entity;

import com.j256.ormlite.field.DatabaseField;

/*******************
 * 有消息的会话
 *******************/
@Deprecated
public class HasMessageConversation extends Conversation {

    /**
     * The field lastMessageId maps to the column lastMessage, while lastMessageid below maps to
     * lastMessageid; the two Java names differ only in the case of one letter.
     */
    @DatabaseField(columnName = "lastMessage")
    private String lastMessageId = "";
    @DatabaseField(columnName = "status")
    private int status;// 会话状态
    @DatabaseField(columnName = "senderId")
    private long senderId;// 消息发送者 id
    @DatabaseField(columnName = "senderName")
    private String senderName = "";// 消息发送者 名称
    @DatabaseField(columnName = "senderRemark")
    private String senderRemark = "";// 消息发送者 备注
    @DatabaseField(columnName = "msgType")
    private int msgType;// 消息类型
    @DatabaseField(columnName = "msgStatus")
    private int msgStatus = 0;// 消息状态
    @DatabaseField(columnName = "lastMessageid")
    private String lastMessageid = "";// 最后消息id
    @DatabaseField(columnName = "sendTime")
    private long sendTime;// 消息发送时间
    @DatabaseField(columnName = "msgFuncTag")
    private int msgFuncTag = 0;
    @DatabaseField(columnName = "msgProperty")
    private String msgProperty = "";//消息组装json串
    @DatabaseField(columnName = "msgTempletType")
    private String msgTempletType = "";//消息显示模板
    @DatabaseField(columnName = "errorMsgCode")
    private String errorMsgCode = "";//消息错误码


}
