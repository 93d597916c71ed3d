/*
 * Parses the text once, in the constructor. When parsing fails, jsContent is null, isSuccess stays
 * false, and failReason and failCode stay null.
 */
package com.cyroza.ecmall.core.task.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按公共字段（isSuccess、failReason、failCode、isSessionExpired）读取一个JSON回复，jsContent为整个回复
 */
public class JsonResult {

    public boolean isSuccess;
    public JSONObject jsContent;
    public String failReason;
    public String failCode;

    public JsonResult(String json) {
        try {
            jsContent = new JSONObject(json);
        } catch (JSONException e) {
            jsContent = null;
            return;
        }
        // isSuccess is true only when the field equals BaseResponse.sY, ignoring case; optString
        // yields an empty string for a missing field.
        isSuccess = BaseResponse.sY.equalsIgnoreCase(jsContent.optString("isSuccess"));
        failReason = jsContent.optString("failReason");
        failCode = jsContent.optString("failCode");
    }

    public String getIsSessionExpired() {
        return jsContent == null ? "" : jsContent.optString("isSessionExpired");
    }
}
