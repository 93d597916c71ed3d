/*
 * Carries the parameters of one call setup: the remote user's info, role, call and group types,
 * group ids, a user signature and a room number. It is a plain serializable holder with only
 * getters and setters. Numbers default to 0 and strings to "". thatUserInfo stays null until set,
 * so readers must handle a missing remote user.
 */
package com.cyroza.rtc.model;

import java.io.Serializable;

public class SingleParam implements Serializable {
    private GMVideoUserInfo thatUserInfo; //对端信息；
    private int roleType = 0; //角色
    private int callType = 0;   // 呼叫类型
    private int groupType = 0; //呼叫群类型
    private String groupID = ""; //群组ID
    private String sGroupId ="";
    /**
     * Stored and returned unchanged; this class neither produces nor checks the signature.
     */
    private String userSig = ""; //用户签名
    private int roomId = 0; //房间id

    public int getCallType() {
        return callType;
    }

    public String getGroupID() {
        return groupID;
    }

    public int getGroupType() {
        return groupType;
    }

    public int getRoleType() {
        return roleType;
    }

    public int getRoomId() {
        return roomId;
    }

    public GMVideoUserInfo getThatUserInfo() {
        return thatUserInfo;
    }

    public String getUserSig() {
        return userSig;
    }

    public String getsGroupId() {
        return sGroupId;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public void setRoleType(int roleType) {
        this.roleType = roleType;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public void setThatUserInfo(GMVideoUserInfo thatUserInfo) {
        this.thatUserInfo = thatUserInfo;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }

    public void setsGroupId(String sgroupId) {
        this.sGroupId = sgroupId;
    }
}
