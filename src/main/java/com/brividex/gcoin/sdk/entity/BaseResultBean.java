package com.brividex.gcoin.sdk.entity;

/**
 * The answer the JS bridge hands the page: return_code "00" success, "01" failure, and a message.
 */
public class BaseResultBean {

    private String return_code;
    private String return_msg;

    public void setReturn_code(String return_code) {
        this.return_code = return_code;
    }

    public void setReturn_msg(String return_msg) {
        this.return_msg = return_msg;
    }
}
