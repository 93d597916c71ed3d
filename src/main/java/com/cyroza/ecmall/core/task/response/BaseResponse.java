/*
 * Holds the common fields of a server reply as raw strings and turns the flag fields into
 * booleans. A flag counts as set only when its text equals "Y" in any letter case, so "y" is true
 * and null, "" or "N" are false.
 */
package com.cyroza.ecmall.core.task.response;

import android.text.TextUtils;

public class BaseResponse{
    public String errorMassage;
    public String jsessionId;
    public String serverTime;
    public String isActivated;
    public static final String sY = "Y";
    public static final String TAG = "parser";
    public String isSuccess;
    public String successMessage;
    public String isSessionExpired;
    public String failCode;
    public String failReason;
    /**
     * Prefers failReason, falls back to errorMassage, and returns "" when both are null or empty.
     */
    public String getFailReason(){
        if (!TextUtils.isEmpty(failReason)){
            return failReason;
        }else if(!TextUtils.isEmpty(errorMassage)){
            return errorMassage;
        }
        return "";
    }

    public void setFailReason(String failReason){
        this.failReason = failReason;
    }

    public boolean isSuccess() {
        return !TextUtils.isEmpty(isSuccess) && sY.equalsIgnoreCase(isSuccess);
    }
    public boolean isExpired() {
        return !TextUtils.isEmpty(isSessionExpired) && sY.equalsIgnoreCase(isSessionExpired);
    }

    public boolean isActivated() {
        return !TextUtils.isEmpty(isActivated) && sY.equalsIgnoreCase(isActivated);
    }
}
