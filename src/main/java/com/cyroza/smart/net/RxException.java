package com.cyroza.smart.net;

/**
 * An error of a network call with the server's code (or one of the 88000x codes of RxSubscriber)
 * and a message for the user.
 */
public class RxException extends Exception {
    private final String code;
    private final String msg;

    public RxException(Throwable cause, String code, String msg) {
        super(msg, cause);
        this.code = code;
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
