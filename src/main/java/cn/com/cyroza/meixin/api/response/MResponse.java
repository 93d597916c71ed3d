/*
 * Common reply fields; isExpired is true only when isSessionExpired is "y" or "Y", so null, empty
 * or any other text counts as not expired.
 */
package cn.com.cyroza.meixin.api.response;

import android.text.TextUtils;

/**
 * 接口回复的公共字段：提示信息与登录是否过期（"Y"）
 */
public class MResponse {

    public String message;
    public String isSessionExpired;

    public String getMessage() {
        return message;
    }

    public boolean isExpired() {
        return !TextUtils.isEmpty(isSessionExpired) && "Y".equalsIgnoreCase(isSessionExpired);
    }
}
