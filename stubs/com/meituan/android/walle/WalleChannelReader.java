package com.meituan.android.walle;

import android.content.Context;

/**
 * Stand-in for Walle's channel reader (not served by Maven Central). Walle reads the channel that
 * the packaging step writes into the APK signing block; a build without that step has none, so
 * this answers null and the callers fall back to their own channel.
 */
public class WalleChannelReader {

    public static String getChannel(Context context) {
        return null;
    }
}
