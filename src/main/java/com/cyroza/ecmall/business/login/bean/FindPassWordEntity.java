package com.cyroza.ecmall.business.login.bean;

import com.alibaba.fastjson.JSON;

import java.util.Map;

/**
 * Requests and replies of the retrieve-password steps.
 */
public class FindPassWordEntity {

    public static String createRequestJson(Map<String, String> params) {
        return JSON.toJSONString(params);
    }

    public static FindPasswordStep1 parseStep1Json(String json) {
        return JSON.parseObject(json, FindPasswordStep1.class);
    }

    /** Reply of the user name check and of the code check (which hands out the reset token). */
    public static class FindPasswordStep1 extends com.cyroza.ecmall.core.task.response.BaseResponse {
        public String token;
        public String userName;
        public String isNeedCaptcha;
    }
}
