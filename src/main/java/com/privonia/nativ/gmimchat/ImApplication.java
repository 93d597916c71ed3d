/*
 * Application subclass whose startup runs only the inherited XEngineApplication onCreate.
 */
package com.privonia.nativ.gmimchat;

import com.privonia.nativ.core.XEngineApplication;

public class ImApplication extends XEngineApplication {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
