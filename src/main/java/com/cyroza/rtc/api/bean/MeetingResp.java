/*
 * Holds the values of a meeting response: group, room and user ids, the user's own entry, the list
 * of users in the call, the server time and an optional GMData and Room. It is a Serializable bean
 * with plain getters and setters and no checks.
 */
package com.cyroza.rtc.api.bean;

import com.cyroza.rtc.model.GMData;
import com.cyroza.rtc.model.GMVideoUserInfo;

import java.io.Serializable;
import java.util.List;

public class MeetingResp implements Serializable {

    private int traceId;
    private String groupId;
    private String userSig;
    private long userId;    // 用于标示访问服务端的用户Id
    private int roomId;
    private GMVideoUserInfo user;     // 自己的用户信息
    private List<GMVideoUserInfo> users; // 所有通话中的用户列表
    private long sysTime;   // 服务端当前时间
    private GMData data;  // 其他数据
    /**
     * Not set in the constructor, so it stays null until setRoom is called; roomId is a separate
     * int field and nothing here ties it to room.getId().
     */
    private Room room;

    /**
     * Strings start empty and object fields null; traceId, userId, roomId and sysTime start at
     * zero.
     */
    public MeetingResp() {
        traceId=0;
        groupId="";
        userSig="";
        userId=0;
        roomId=0;
        user=null;
        users=null;
        sysTime=0;
        data=null;
    }

    public GMData getData() {
        return data;
    }

    public String getGroupId() {
        return groupId;
    }

    public Room getRoom() {
        return room;
    }

    public int getRoomId() {
        return roomId;
    }

    public long getSysTime() {
        return sysTime;
    }

    public int getTraceId() {
        return traceId;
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

    public List<GMVideoUserInfo> getUsers() {
        return users;
    }

    public void setData(GMData data) {
        this.data = data;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setRoom(Room room) {
        this.room = room;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public void setSysTime(long sysTime) {
        this.sysTime = sysTime;
    }

    public void setTraceId(int traceId) {
        this.traceId = traceId;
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

    public void setUsers(List<GMVideoUserInfo> users) {
        this.users = users;
    }
}
