/*
 * Thin wrappers over Log.d: the one-argument form logs under the fixed MapSdk tag, and the other
 * under the caller's own tag.
 */
package sdk.internal.common.log;

import android.util.Log;

/**
 * The map SDK's debug log.
 */
public class LogUtil {
    private static final String TAG = "MapSdk";

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
