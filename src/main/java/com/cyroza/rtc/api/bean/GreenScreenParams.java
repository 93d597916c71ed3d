/*
 * Serializable holder for one public string, set by the constructor.
 */
package com.cyroza.rtc.api.bean;

import java.io.Serializable;

public class GreenScreenParams implements Serializable {

    public String biztype; //应用类型

    public GreenScreenParams(String biztype) {
        this.biztype = biztype;
    }
}
