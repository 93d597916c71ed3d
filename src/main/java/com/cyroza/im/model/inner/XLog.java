/*
 * Mutable record of one logged action: the identity context (appid, token, netType, uid) plus the
 * event itself (traceid, actionEnum, errorCode, wasteTime). It only holds values; nothing here
 * sends or stores it.
 */
package com.cyroza.im.model.inner;

public class XLog {

    /**
     * String fields start as empty strings and numbers at zero, so a new instance has no null
     * fields unless a setter is passed null.
     */
    private String appid = "";

    private String token = "";

    private String netType = "";

    private long uid = 0;

    private long traceid = 0;

    private int actionEnum = 0;

    private int errorCode = 0;

    private long wasteTime = 0;

    public XLog() {
    }

    /**
     * Fills only the event part; appid, token, netType and uid keep their defaults and must be set
     * separately.
     */
    public XLog(long traceid, int actionEnum, int errorCode, long wasteTime) {
        this.traceid = traceid;
        this.actionEnum = actionEnum;
        this.errorCode = errorCode;
        this.wasteTime = wasteTime;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getNetType() {
        return netType;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getTraceid() {
        return traceid;
    }

    public void setTraceid(long traceid) {
        this.traceid = traceid;
    }

    public int getActionEnum() {
        return actionEnum;
    }

    public void setActionEnum(int actionEnum) {
        this.actionEnum = actionEnum;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public long getWasteTime() {
        return wasteTime;
    }

    public void setWasteTime(long wasteTime) {
        this.wasteTime = wasteTime;
    }
}
