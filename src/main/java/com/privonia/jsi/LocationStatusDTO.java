/*
 * Plain holder pairing a nullable Integer status code with a message.
 */
package com.privonia.jsi;

class LocationStatusDTO {
    /**
     * 状态码
     */
    public Integer code;

    /**
     * 信息描述
     */
    public String msg;
}
