/*
 * A serializable data holder for one schedule entry. It carries identifiers, names, status values,
 * timestamps, up to three operation name/URL pairs and a remind rule. Every field is set and read
 * through a plain accessor pair, with no validation or conversion. The one getter that changes its
 * value is getOrderShopName, which returns an empty string instead of null or empty text. Because
 * nothing in the class ties related fields together, a code and its display name, or an operation
 * name and its URL, are kept consistent only by whoever fills the object.
 */
package com.galrodor.app.c.dto;

import android.text.TextUtils;

import java.io.Serializable;

public class ScheduleVOSBean implements Serializable {
    /**
     * Fixed so that serialized instances stay compatible across builds while the value is
     * unchanged. getSerialVersionUID repeats the same literal rather than reading this constant,
     * so the two must be edited together.
     */
    private static final long serialVersionUID = -6405938142401573065L;

    private String scheduleId;
    private String scheduleName;
    /**
     * Both type and status are primitives, so an object whose setters were never called reports 0
     * rather than "missing".
     */
    private int scheduleType;
    private int scheduleStatus;
    /**
     * Stored independently of scheduleStatus; setting one never updates the other.
     */
    private String scheduleStatusName;
    private String orderNo;
    private String orderMallId;
    private String orderMallName;
    private String orderShopName;
    /**
     * Primitive long, so an unset user reads as 0, unlike the String identifiers above, which read
     * as null.
     */
    private long userId;
    private String userName;
    //前往门店ID
    private String toMallId;
    //前往门店名称
    private String toMallName;
    //服务员ID
    private String servicerId;
    //服务员名字
    private String servicerName;

    /**
     * Times are kept as raw strings; nothing here parses them or checks their format, so ordering
     * or comparison needs parsing elsewhere.
     */
    private String scheduleStartTime;
    private String createdTime;
    private String updatedTime;
    private String bizStatusName;
    /**
     * A String code, unlike the int scheduleStatus, paired with bizStatusName, which is likewise
     * never derived from it.
     */
    private String bizStatus;

    /**
     * Free text held as given, with no default.
     */
    private String customText;
    /**
     * The three operations are paired by position, One with One and so on. Nothing requires a name
     * to have a URL or the other way round, so any pair may be half filled.
     */
    private String operateOneName;
    private String operateOneUrl;
    private String operateTwoName;
    private String operateTwoUrl;
    private String operateThreeName;
    private String operateThreeUrl;

    /**
     * Kept as an opaque string, with no interpretation in this class.
     */
    private String remindRule;

    public String getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }

    public String getScheduleName() {
        return scheduleName;
    }

    public void setScheduleName(String scheduleName) {
        this.scheduleName = scheduleName;
    }

    public int getScheduleType() {
        return scheduleType;
    }

    public void setScheduleType(int scheduleType) {
        this.scheduleType = scheduleType;
    }

    public int getScheduleStatus() {
        return scheduleStatus;
    }

    public void setScheduleStatus(int scheduleStatus) {
        this.scheduleStatus = scheduleStatus;
    }

    public String getScheduleStatusName() {
        return scheduleStatusName;
    }

    public void setScheduleStatusName(String scheduleStatusName) {
        this.scheduleStatusName = scheduleStatusName;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderMallId() {
        return orderMallId;
    }

    public void setOrderMallId(String orderMallId) {
        this.orderMallId = orderMallId;
    }

    public String getOrderMallName() {
        return orderMallName;
    }

    public void setOrderMallName(String orderMallName) {
        this.orderMallName = orderMallName;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getScheduleStartTime() {
        return scheduleStartTime;
    }

    public void setScheduleStartTime(String scheduleStartTime) {
        this.scheduleStartTime = scheduleStartTime;
    }

    public String getBizStatusName() {
        return bizStatusName;
    }

    public void setBizStatusName(String bizStatusName) {
        this.bizStatusName = bizStatusName;
    }

    public String getToMallName() {
        return toMallName;
    }

    public void setToMallName(String toMallName) {
        this.toMallName = toMallName;
    }

    public String getServicerId() {
        return servicerId;
    }

    public void setServicerId(String servicerId) {
        this.servicerId = servicerId;
    }

    public String getServicerName() {
        return servicerName;
    }

    public void setServicerName(String servicerName) {
        this.servicerName = servicerName;
    }

    public String getCustomText() {
        return customText;
    }

    public void setCustomText(String customText) {
        this.customText = customText;
    }

    public String getOperateOneName() {
        return operateOneName;
    }

    public void setOperateOneName(String operateOneName) {
        this.operateOneName = operateOneName;
    }

    public String getOperateOneUrl() {
        return operateOneUrl;
    }

    public void setOperateOneUrl(String operateOneUrl) {
        this.operateOneUrl = operateOneUrl;
    }

    public String getOperateTwoName() {
        return operateTwoName;
    }

    public void setOperateTwoName(String operateTwoName) {
        this.operateTwoName = operateTwoName;
    }

    public String getOperateTwoUrl() {
        return operateTwoUrl;
    }

    public void setOperateTwoUrl(String operateTwoUrl) {
        this.operateTwoUrl = operateTwoUrl;
    }

    public String getOperateThreeName() {
        return operateThreeName;
    }

    public void setOperateThreeName(String operateThreeName) {
        this.operateThreeName = operateThreeName;
    }

    public String getOperateThreeUrl() {
        return operateThreeUrl;
    }

    public void setOperateThreeUrl(String operateThreeUrl) {
        this.operateThreeUrl = operateThreeUrl;
    }

    public String getRemindRule() {
        return remindRule;
    }

    public void setRemindRule(String remindRule) {
        this.remindRule = remindRule;
    }

    public String getBizStatus() {
        return bizStatus;
    }

    public void setBizStatus(String bizStatus) {
        this.bizStatus = bizStatus;
    }

    public String getToMallId() {
        return toMallId;
    }

    public void setToMallId(String toMallId) {
        this.toMallId = toMallId;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getUpdatedTime() {
        return updatedTime;
    }

    public void setUpdatedTime(String updatedTime) {
        this.updatedTime = updatedTime;
    }

    public String getOrderShopName() {
        // Null and "" both come back as "", so callers can append or display this value without a
        // null check. For example, a field that was never set yields "". The field itself can
        // still hold null, and that null is what gets serialized.
        return TextUtils.isEmpty(orderShopName) ? "" : orderShopName;
    }

    public void setOrderShopName(String orderShopName) {
        this.orderShopName = orderShopName;
    }

    /**
     * Static and returning a literal copy of serialVersionUID, not a reference to it.
     */
    public static long getSerialVersionUID() {
        return -6405938142401573065L;
    }
}
