/*
 * Application entry for the video shopping guide SDK; it only runs the XEngineApplication startup.
 */
package com.privonia.nativ.gmshoppingguide;

import com.privonia.nativ.core.XEngineApplication;

/**
 * 视频导购SDK 入口
 */
public class VideoShoppingGuideApplication extends XEngineApplication {

    @Override
    public void onCreate() {
        super.onCreate();

    }
}
