package com.galrodor.app.c.dto;

/**
 * An EventBus message of the shell: a type and its payload.
 */
public class MessageEvent {
    private final int type;
    private final Object data;

    public MessageEvent(int type, Object data) {
        this.type = type;
        this.data = data;
    }
}
