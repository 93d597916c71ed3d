/*
 * Reply shared by the store-member code requests; digit and ttl are ints, so they read as zero
 * when never set.
 */
package com.cyroza.ecmall.business.login.verification.bean;

import com.cyroza.ecmall.core.task.response.BaseResponse;

/** Reply of the store-member code requests. */
public class MemberLoginSendMessage extends BaseResponse {
    public int digit;
    public int ttl;
    public String hqmLoginIntroduce;
    public String hqmBindTips;
    public String cardUserNameTip;
    public String hqmNewPhoneTips;
}
