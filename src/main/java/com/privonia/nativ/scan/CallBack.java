package com.privonia.nativ.scan;

/**
 * Receives the text of a scanned code.
 */
public interface CallBack {

    void succes(String content);
}
