/*
 * A generic envelope with getters and setters over a string status, a message and a payload of
 * type T.
 */
package com.galrodor.app.c.network.networkframe.bean;

/**
 * The shopping-guide service's reply envelope: {"status":"200","msg":String,"data":T}; status "200"
 * is success.
 */
public class BaseShoppingGuideResp<T> {
    /**
     * status is a string, so success means comparing it with "200" as text; a missing status is
     * null.
     */
    private String status;
    private String msg;
    private T data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
