/*
 * A generic envelope with plain getters and setters; T is the payload type the caller names.
 */
package com.galrodor.app.c.network.networkframe.bean;

/**
 * The app backend's reply envelope: {"code":int,"message":String,"data":T,"status":int}; code 0 is
 * success.
 */
public class BaseResp<T> {
    /**
     * code and status are primitives, so a missing field reads as 0, which for code looks the same
     * as success.
     */
    private int code;
    private String message;
    private T data;
    private int status;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
