package com.privonia.nativ.jsi.utils;

/**
 * An engine event on the EventBus: a type (e.g. "message_change_tab", "ad_msg_set_mall") and an
 * optional message.
 */
public class XEngineMessage {

    private final String type;
    private final String msg;

    public XEngineMessage(String type) {
        this(type, null);
    }

    public XEngineMessage(String type, String msg) {
        this.type = type;
        this.msg = msg;
    }

    public String getType() {
        return type;
    }

    public String getMsg() {
        return msg;
    }
}
