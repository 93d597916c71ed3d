package com.cyroza.ecmall.business.login.bean;

import java.io.Serializable;

/** One question and its solution shown when a phone number cannot be bound. */
public class CheckReason implements Serializable {
    public String question;
    public String solution;
}
