/*
 * Single-method callback for cancelling an app update.
 */
package com.privonia.nativ.app;

public interface  UpdataAppCallback {
    void cancel();
}
