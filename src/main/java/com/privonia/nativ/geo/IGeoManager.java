/*
 * Asynchronous location lookup; the result arrives as one string through CallBack.
 */
package com.privonia.nativ.geo;

public interface IGeoManager {
    interface CallBack {
        void onLocation(String args);
    }

    void locate(CallBack callBack);
}
