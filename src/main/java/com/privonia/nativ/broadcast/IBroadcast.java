package com.privonia.nativ.broadcast;

/**
 * Sends native events to the pages.
 */
public interface IBroadcast {

    void broadcast(String type, String payload);
}
