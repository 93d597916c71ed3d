package com.brividex.gcoin.sdk.entity;

/** get_sdk_info's answer: the caller's app version and the SDK's version. */
public class SdkInfo extends BaseResultBean {

    private String app_version;
    private String sdk_version;

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public void setSdk_version(String sdk_version) {
        this.sdk_version = sdk_version;
    }
}
