package com.privonia.nativ.app.inter;

/**
 * Asks the app's backend whether an update exists (the app sets it on Nativeapp).
 */
public interface CheckUpdateExchange {

    void checkUpdate(CheckUpdateCallback callback);
}
