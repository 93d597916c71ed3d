/*
 * Plain serializable holder that the register screens fill in and pass along; it has no logic of
 * its own.
 */
package com.cyroza.ecmall.business.login.bean;

import java.io.Serializable;

/** What the register screens collect. */
public class NewRegisterBean implements Serializable {
    public String mobile;
    public String passWord;
    public String verifyCodeCode;
    public String recommendCode;
    public String phoneMac;
    public String phoneImei;
}
