/*
 * Plain holder of extra login values, with getters and setters and no checks. The two strings
 * start empty rather than null, groupChatTypes starts null and the ints start at zero.
 */
package com.cyroza.im;

/**
 * Extra login parameters of the client (IMManager.doParam).
 */
public class IMClientExtra {

    private int userType;
    private int sendType;
    private int[] groupChatTypes;
    private int pageSize;
    private String userToken = "";
    private String ctx = "";

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getSendType() {
        return sendType;
    }

    public void setSendType(int sendType) {
        this.sendType = sendType;
    }

    public int[] getGroupChatTypes() {
        return groupChatTypes;
    }

    /**
     * The array reference is stored as given, so later changes made by the caller show through.
     */
    public void setGroupChatTypes(int[] groupChatTypes) {
        this.groupChatTypes = groupChatTypes;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getUserToken() {
        return userToken;
    }

    /**
     * Null is accepted here, so the empty default does not hold after this setter is called.
     */
    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getCtx() {
        return ctx;
    }

    public void setCtx(String ctx) {
        this.ctx = ctx;
    }
}
