package com.galrodor.app.c.network.networkframe.net.exception;

/**
 * A failed request as the callbacks see it: the HTTP status (or -1 when no reply came) and the
 * message.
 */
public class ApiException extends Exception {

    public int code;

    public ApiException(Throwable cause, int code, String message) {
        super(message, cause);
        this.code = code;
    }
}
