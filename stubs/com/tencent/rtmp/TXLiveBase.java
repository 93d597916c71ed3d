package com.tencent.rtmp;

import android.content.Context;

/**
 * Stand-in for the LiteAV video SDK's global entry (the real SDK is a native renderer that is not on
 * Maven Central): it keeps the licence it is given and checks nothing; no licence is set by any run.
 */
public class TXLiveBase {

    private static final TXLiveBase INSTANCE = new TXLiveBase();

    private String licenceUrl;
    private String licenceKey;

    public static TXLiveBase getInstance() {
        return INSTANCE;
    }

    public void setLicence(Context context, String url, String key) {
        this.licenceUrl = url;
        this.licenceKey = key;
    }
}
