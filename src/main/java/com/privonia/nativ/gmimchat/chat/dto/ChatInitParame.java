/*
 * Carries the identity and routing data for opening a chat. It implements Serializable with only
 * String, int and boolean fields. It can be filled from a session response, from a stored
 * Conversation, or field by field through the no-argument constructor and setters. ChatGoodsBean
 * and ChatOrderBean read its channelId and platFormId as their orgi and companyid.
 */
package com.privonia.nativ.gmimchat.chat.dto;

import android.text.TextUtils;

import com.cyroza.im.model.entity.Conversation;
import com.cyroza.im.model.entity.CusConversation;
import com.cyroza.im.model.entity.XMessage;

import java.io.Serializable;

public class ChatInitParame implements Serializable {

    private String groupId;

    /**
     * Set to 1 by the session constructor and copied from getGroupType() by the Conversation
     * constructor.
     */
    private int chatType;

    private int groupChatType;

    private String groupName;

    private String avatar;

    private String channelId;
    private String platFormId;
    private String shopId;

    private String entryType;
    private String goodsId;
    private String orderId;

    private String dataStr;

    private boolean isVideoShoppingGuide;
    private boolean isOfficialCustomerService;//官方客服

    /**
     * Fixes chatType to 1 and groupChatType to 3000 for every session response, and copies the
     * same orgi value into both channelId and shopId. goodsId, orderId and dataStr stay null.
     */
    public ChatInitParame(ImsessiionidBean.DataBean data){
        this.groupId = data.getImsession();
        this.chatType = 1;
        this.groupChatType = 3000;
        this.groupName = data.getOrginame();
        this.avatar = data.getOrgilogo();
        this.channelId = data.getOrgi();
        this.platFormId = data.getCompanyid();
        this.shopId = data.getOrgi();
        this.entryType = data.getEntry();
    }

    /**
     * Copies the group fields from any Conversation. channelId, entryType, platFormId and shopId
     * are set only for a CusConversation and stay null for any other.
     */
    public ChatInitParame (Conversation conversation){
        this.groupId = conversation.getGroupId();
        this.chatType = conversation.getGroupType();
        this.groupChatType = conversation.getGroupChatType();
        this.groupName = conversation.getGroupName();
        this.avatar = conversation.getAvatar();
        if(conversation instanceof CusConversation){
            this.channelId = ((CusConversation) conversation).getChannelid();
            this.entryType = "composite";
            XMessage xMessage = conversation.getLastMessage();
            // A CusConversation with no last message still gets channelId and entryType
            // "composite", but platFormId and shopId stay null.
            if(xMessage!=null){
                this.platFormId = xMessage.getPlatformId();
                this.shopId =  xMessage.getShopId();
            }
        }
    }

    /**
     * Leaves every field at its default (null, 0 or false) for callers that fill it through
     * setters.
     */
    public ChatInitParame(){

    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public int getGroupChatType() {
        return groupChatType;
    }

    public void setGroupChatType(int groupChatType) {
        this.groupChatType = groupChatType;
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

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getPlatFormId() {
        return platFormId;
    }

    public void setPlatFormId(String platFormId) {
        this.platFormId = platFormId;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getEntryType() {
        return entryType;
    }

    public void setEntryType(String entryType) {
        this.entryType = entryType;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getDataStr() {
        // Returns "" for both null and empty, so this getter never returns null even though the
        // field may hold null.
        return TextUtils.isEmpty(dataStr)?"":dataStr;
    }

    public void setDataStr(String dataStr) {
        this.dataStr = dataStr;
    }

    public boolean isVideoShoppingGuide() {
        return isVideoShoppingGuide;
    }

    public void setVideoShoppingGuide(boolean videoShoppingGuide) {
        isVideoShoppingGuide = videoShoppingGuide;
    }

    public boolean isOfficialCustomerService() {
        return isOfficialCustomerService;
    }

    public void setOfficialCustomerService(boolean officialCustomerService) {
        isOfficialCustomerService = officialCustomerService;
    }
}
