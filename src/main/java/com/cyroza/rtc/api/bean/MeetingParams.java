/*
 * Carries the settings for a meeting call as a Serializable bean: group and room ids, the caller
 * and invited users, and an optional GMData payload. Callers fill it through the setters, and
 * toString renders every field for logging. No checks or conversions happen here; each setter
 * stores its argument as given.
 */
package com.cyroza.rtc.api.bean;

import com.cyroza.rtc.model.GMData;
import com.cyroza.rtc.model.GMVideoUserInfo;

import java.io.Serializable;
import java.util.List;

public class MeetingParams implements Serializable {
    /**
     * GMData has its own extraType, and nothing here keeps the two values in step.
     */
    private int extraType;
    private String groupId;
    private String sGroupId;
    private int roomId;
    private String userSig;
    private long userId;
    private int userType;
    private int callType;
    private int groupType;
    private int clientId;
    private GMVideoUserInfo caller; //发起人
    private List<GMVideoUserInfo> calleds; //被邀请人
    private GMVideoUserInfo user;
    private GMData data;
    /**
     * Gives each String field an empty string and each object field null, so the string getters
     * return non-null values until a setter stores null, while getCaller, getCalleds, getUser and
     * getData need a null check.
     */
    public MeetingParams() {
        extraType=0;
        groupId="";
        sGroupId="";
        roomId=0;
        userSig="";
        userId=0;
        userType=0;
        callType=0;
        groupType=0;
        clientId=0;
        caller=null;
        calleds=null;
        user=null;
        data=null;
    }

    public int getCallType() {
        return callType;
    }

    public List<GMVideoUserInfo> getCalleds() {
        return calleds;
    }

    public GMVideoUserInfo getCaller() {
        return caller;
    }

    public int getClientId() {
        return clientId;
    }

    public GMData getData() {
        return data;
    }

    public int getExtraType() {
        return extraType;
    }

    public String getGroupId() {
        return groupId;
    }

    public int getGroupType() {
        return groupType;
    }

    public int getRoomId() {
        return roomId;
    }

    public GMVideoUserInfo getUser() {
        return user;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserSig() {
        return userSig;
    }

    public int getUserType() {
        return userType;
    }

    public String getsGroupId() {
        return sGroupId;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show through getCalleds and
     * toString.
     */
    public void setCalleds(List<GMVideoUserInfo> calleds) {
        this.calleds = calleds;
    }

    public void setCaller(GMVideoUserInfo caller) {
        this.caller = caller;
    }

    public void setClientId(int clientId) {
        this.clientId = clientId;
    }

    public void setData(GMData data) {
        this.data = data;
    }

    public void setExtraType(int extraType) {
        this.extraType = extraType;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public void setUser(GMVideoUserInfo user) {
        this.user = user;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setsGroupId(String sGroupId) {
        this.sGroupId = sGroupId;
    }

    @Override
    public String toString() {
        // Nested values are concatenated through their own toString: GMVideoUserInfo prints its
        // fields, a list prints each element inside brackets, and GMData declares no override, so
        // it prints its class name and hash code; null object fields print as null.
        return "MeetingParams{" +
                "extraType=" + extraType +
                ", groupId='" + groupId + '\'' +
                ", sGroupId='" + sGroupId + '\'' +
                ", roomId=" + roomId +
                ", userSig='" + userSig + '\'' +
                ", userId=" + userId +
                ", userType=" + userType +
                ", callType=" + callType +
                ", groupType=" + groupType +
                ", clientId=" + clientId +
                ", caller=" + caller +
                ", calleds=" + calleds +
                ", user=" + user +
                ", data=" + data +
                '}';
    }
}
