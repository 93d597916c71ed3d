/*
 * Base reply plus one string field; the fingerprint travels in data.
 */
package com.cyroza.ecmall.core.task.response;

/**
 * 设备指纹接口的回复，data为设备指纹
 */
public class DeviceInfoResponse extends BaseResponse {
    public String data;
}
