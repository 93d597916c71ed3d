package com.cyroza.im.model.listener;

/**
 * Listener for new messages. A listener whose group id is empty hears every group; one with a
 * group id hears that group only. Messages the user sent (from another device or as the echo of a
 * send) go to sendOutMessage, all others to newMessageComing.
 */
public abstract class IMMessageListener<T> {

    /** The group this listener hears; "" for all groups. */
    public String getGroupId() {
        return "";
    }

    public abstract void newMessageComing(int type, T message);

    public abstract void sendOutMessage(int type, T message);
}
