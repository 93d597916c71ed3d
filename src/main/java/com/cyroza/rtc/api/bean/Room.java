/*
 * Serializable bean describing a room: its id, app and caller ids, call and group types, group ids
 * and create and destroy times. Every field is set through a setter, and toString lists them all.
 */
package com.cyroza.rtc.api.bean;

import java.io.Serializable;

public class Room implements Serializable {

  /**
   * No constructor is declared, so the ints and longs start at zero and groupId and sGroupId start
   * null, unlike the empty strings that MeetingParams and MeetingResp start with.
   */
  private int id;  //服务端的房间ID
  private int appId;
  private long  callerId;
  private int callType;
  private long createTime;
  private String groupId;
  private String sGroupId;
  private int groupType;
  private long destroyTime;

  public int getAppId() {
    return appId;
  }

  public int getCallType() {
    return callType;
  }

  public long getCallerId() {
    return callerId;
  }

  public long getCreateTime() {
    return createTime;
  }

  public long getDestroyTime() {
    return destroyTime;
  }

  public String getGroupId() {
    return groupId;
  }

  public int getGroupType() {
    return groupType;
  }

  public int getId() {
    return id;
  }

  public String getsGroupId() {
    return sGroupId;
  }

  public void setAppId(int appId) {
    this.appId = appId;
  }

  public void setCallType(int callType) {
    this.callType = callType;
  }

  public void setCallerId(long callerId) {
    this.callerId = callerId;
  }

  public void setCreateTime(long createTime) {
    this.createTime = createTime;
  }

  public void setDestroyTime(long destroyTime) {
    this.destroyTime = destroyTime;
  }

  public void setGroupId(String groupId) {
    this.groupId = groupId;
  }

  public void setGroupType(int groupType) {
    this.groupType = groupType;
  }

  public void setId(int id) {
    this.id = id;
  }

  public void setsGroupId(String sGroupId) {
    this.sGroupId = sGroupId;
  }

  @Override
  public String toString() {
    // Strings are quoted, so an unset group id prints as 'null'.
    return "Room{" +
        "id=" + id +
        ", appId=" + appId +
        ", callerId=" + callerId +
        ", callType=" + callType +
        ", createTime=" + createTime +
        ", groupId='" + groupId + '\'' +
        ", sGroupId='" + sGroupId + '\'' +
        ", groupType=" + groupType +
        ", destroyTime=" + destroyTime +
        '}';
  }
}
