/*
 * Describes one participant of a video call: uid, name, avatar, job title, store, role, state and
 * the caller's id. Identity is the uid alone, which equals and hashCode both use, so two objects
 * with the same uid match in lists and sets even if their names differ. userType and workType are
 * two forms of one value that setUserType and setWorkType keep in step, and the name and title
 * getters fall back to defaults when building display text.
 */
package com.cyroza.rtc.model;

import android.text.TextUtils;

import com.cyroza.rtc.GMeetingManager;
import com.cyroza.smart.utils.GMLog;

import java.io.Serializable;
import java.util.List;

public class GMVideoUserInfo implements Serializable {
    public static final String MODE_DEFAULT = "";
    private long uid;
    private String avatarUrl;
    private String userName;
    private int remoteState; //用户状态
    /**
     * Starts at 0 with workType "", which is the pair setWorkTypeFromUserType gives for 0.
     */
    private int userType = 0;
    private String workType = "";
    private long invitedTime;
    private String jobTitle;
    private String storeId = "";
    private int role;
    private int openCarema = 0;
    private long callerId;//发起人Id


    public static GMVideoUserInfo buildUser() {
        return new GMVideoUserInfo();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof GMVideoUserInfo)) return false;
        return this.uid == ((GMVideoUserInfo) o).uid;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit uid into an int by XOR of its high and low halves, as Long.hashCode
        // does; uid 5 gives 5.
        return (int) (uid ^ (uid >>> 32));
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public long getCallerId() {
        return callerId;
    }

    public String getInComingUserTypeTitle() {
        // With no job title the result starts with a space, for example " 42" for uid 42 with no
        // name or title.
        return getJobTitle() + " " + getName();
    }

    public long getInvitedTime() {
        return invitedTime;
    }

    public String getJobTitle() {
        return TextUtils.isEmpty(jobTitle) ? "" : jobTitle;
    }

    public long getLongUserId() {
        return uid;
    }

    public String getName() {
        // An empty or null userName falls back to the uid as text, so uid 42 with no name gives
        // "42".
        return TextUtils.isEmpty(this.userName) ? String.valueOf(this.uid) : this.userName;
    }

    public int getOpenCarema() {
        return openCarema;
    }

    public int getRemoteState() {
        return remoteState;
    }

    public int getRole() {
        return role;
    }

    public String getStoreId() {
        // Both a null and the literal text null in any case become an empty string.
        return (this.storeId == null || this.storeId.equalsIgnoreCase("null")) ? "" : this.storeId;
    }

    public long getUid() {
        return uid;
    }

    public String getUserId() {
        return String.valueOf(this.uid);
    }

    public String getUserName() {
        return userName;
    }

    public String getUserOnLineStatus(int p_reason_value) {
        StringBuilder builder = new StringBuilder();
        builder.append(getJobTitle());
        builder.append(" ");
        builder.append(getName());
        // Only three reason codes append a status text; any other value returns just the title and
        // name.
        switch (p_reason_value) {
            case 10004:
                builder.append("无应答");
                break;
            case 10005:
                builder.append("忙线中");
                break;
            case 10006:
                builder.append("拒绝了视频通话");
                break;
        }
        return builder.toString();
    }

    public int getUserType() {
        return userType;
    }

    public String getUserTypeTitle() {
        String storeId;
        // The store id prefix depends on GMeetingManager's singleton; when isShowAddBtn is false
        // only the job title and name appear.
        if (GMeetingManager.getInstance().isShowAddBtn()) {
            storeId = getStoreId() + " ";
        } else {
            storeId = "";
        }
        GMLog.e("storeID:" + storeId + " jobtitle:" + getJobTitle() + " name:" + getName());
        return storeId + getJobTitle() + " " + getName();
    }

    public String getWorkType() {
        return workType;
    }

    public GMVideoUserInfo setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
        return this;
    }

    public GMVideoUserInfo setCallerId(long callerId) {
        this.callerId = callerId;
        return this;
    }

    public GMVideoUserInfo setInvitedTime(long invitedTime) {
        this.invitedTime = invitedTime;
        return this;
    }

    public GMVideoUserInfo setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
        return this;
    }

    public void setOpenCarema(int openCarema) {
        this.openCarema = openCarema;
    }

    public GMVideoUserInfo setRemoteState(int remoteState) {
        this.remoteState = remoteState;
        return this;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public GMVideoUserInfo setStoreId(String storeId) {
        this.storeId = storeId;
        return this;
    }

    public GMVideoUserInfo setUid(long uid) {
        this.uid = uid;
        return this;
    }

    public GMVideoUserInfo setUserId(String uid) {
        // Long.parseLong throws NumberFormatException for null, empty or non-numeric text, leaving
        // uid unchanged.
        this.uid = Long.parseLong(uid);
        return this;
    }

    public GMVideoUserInfo setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    public GMVideoUserInfo setUserType(int type) {
        this.userType = type;
        setWorkTypeFromUserType(type);
        return this;
    }

    /**
     * Inverse of setWorkTypeFromUserType: empty gives 0, "0" gives -1, and other text is parsed as
     * an int, throwing NumberFormatException for text like "abc". It changes only userType, not
     * workType.
     */
    public void setUserTypeFromWorkType(String worktype) {
        if (TextUtils.isEmpty(worktype)) {
            userType = 0;
        } else if (worktype.equals("0")) {
            userType = -1;
        } else {
            userType = Integer.parseInt(worktype);
        }
    }

    public GMVideoUserInfo setWorkType(String worktype) {
        // Null becomes "" and whitespace is trimmed before parsing, so " 7 " stores "7" and
        // userType 7.
        workType = worktype == null ? "" : worktype.trim();
        setUserTypeFromWorkType(workType);
        return this;
    }

    /**
     * Changes only workType: 0 gives "", -1 gives "0", and any other value gives its decimal text,
     * so -1 round-trips through setWorkType("0") back to -1.
     */
    public GMVideoUserInfo setWorkTypeFromUserType(int type) {
        if (type == 0) {
            this.workType = "";
        } else if (type == -1) {
            this.workType = "0";
        } else {
            this.workType = String.valueOf(type);
        }
        return this;
    }

    @Override
    public String toString() {
        return "GMVideoUserInfo{" +
                "uid=" + uid +
                ", avatarUrl='" + avatarUrl + '\'' +
                ", userName='" + userName + '\'' +
                ", remoteState=" + remoteState +
                ", userType=" + userType +
                ", workType='" + workType + '\'' +
                ", invitedTime=" + invitedTime +
                ", jobTitle='" + jobTitle + '\'' +
                ", storeId='" + storeId + '\'' +
                ", role=" + role +
                ", openCarema=" + openCarema +
                ", callerId=" + callerId +
                '}';
    }

    public GMVideoUserInfo setUserId(long uid){
        this.uid = uid;
        return this;
    }
    /**
     * Wraps a list of users in a Serializable holder; the constructor keeps the given list
     * reference.
     */
    public static class IntentParams implements Serializable {
        public List<GMVideoUserInfo> mUserInfos;

        public IntentParams(List<GMVideoUserInfo> list) {
            this.mUserInfos = list;
        }
    }
}
