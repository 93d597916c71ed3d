package com.cyroza.ecmall.business.login.bean;

import com.cyroza.ecmall.core.task.response.BaseResponse;

import java.util.List;

/**
 * Reply of the one-key login check: whether the server offers it, the carrier app id, the logo and
 * the agreements to show.
 */
public class CheckOneKeyLoginValidationResult extends BaseResponse {
    public String oneClickLoginFlag;
    public String appid;
    public String logoUrl;
    public List<AgreementBean> agreementList;

    public static class AgreementBean {
        public String content;
        public String url;
    }

    @Override
    public String toString() {
        return "oneClickLoginFlag=" + oneClickLoginFlag + ", appid=" + appid + ", logoUrl=" + logoUrl;
    }
}
