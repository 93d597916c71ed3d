package com.galrodor.app.c.network.utils;

import com.cyroza.ecmall.frame.app.GFrameApp;

public class NetworkCommonUtils {

    /** The video shopping-guide service's address; the code asks only for the "release" one. */
    private static final String VIDEO_SHOPPING_GUIDE_HOST_RELEASE = "https://video-guide.app.example";

    /**
     * The video shopping-guide host (no trailing slash) for a build type, through the address
     * setting.
     */
    public static String getVideoShoppingGuideHost(String buildType) {
        return GFrameApp.backend(VIDEO_SHOPPING_GUIDE_HOST_RELEASE);
    }
}
