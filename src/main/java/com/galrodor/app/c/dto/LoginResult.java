/*
 * Serializable login outcome carrying a success flag, nickname, icon, mobile number, login name,
 * profile ID and a numeric login type. The fields are public and also wrapped by getters and
 * setters, so both forms read and write the same state.
 */
package com.galrodor.app.c.dto;

import java.io.Serializable;

public class LoginResult implements Serializable {
    /**
     * The field and the isSuccess() getter share a name, which Java allows because fields and
     * methods are looked up separately. setSuccess writes this field.
     */
    public boolean isSuccess;
    public String nikeName;
    public String memberIcon;
    public String mobile;
    public String loginName;
    public String profileID;
    public int loginType;

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public String getNikeName() {
        return nikeName;
    }

    public void setNikeName(String nikeName) {
        this.nikeName = nikeName;
    }

    public String getMemberIcon() {
        return memberIcon;
    }

    public void setMemberIcon(String memberIcon) {
        this.memberIcon = memberIcon;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getProfileID() {
        return profileID;
    }

    public void setProfileID(String profileID) {
        this.profileID = profileID;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

}
