/*
 * Holds one login icon template: a display name, price flag, code, id and type, plus a list of
 * LoginIconTempletData entries. Each value has a plain getter and setter with no checks.
 */
package com.cyroza.ecmall.business.login.bean;

import java.io.Serializable;
import java.util.List;

public class LoginIconTemplet implements Serializable {

    private  String displayName;

    private  String isPrice;

    private  String templetCode;

    private  String templetId;

    private String templetType;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getIsPrice() {
        return isPrice;
    }

    public void setIsPrice(String isPrice) {
        this.isPrice = isPrice;
    }

    public String getTempletCode() {
        return templetCode;
    }

    public void setTempletCode(String templetCode) {
        this.templetCode = templetCode;
    }

    public String getTempletId() {
        return templetId;
    }

    public void setTempletId(String templetId) {
        this.templetId = templetId;
    }

    public String getTempletType() {
        return templetType;
    }

    public void setTempletType(String templetType) {
        this.templetType = templetType;
    }

    /**
     * Returns the stored list itself, so a caller's changes to it show up in this template. It is
     * null until setDataList is called.
     */
    public List<LoginIconTempletData> getDataList() {
        return dataList;
    }

    public void setDataList(List<LoginIconTempletData> dataList) {
        this.dataList = dataList;
    }

    /**
     * Java serialization of this object also writes this list, so the list and its elements must
     * be serializable.
     */
    private List<LoginIconTempletData> dataList;
}
