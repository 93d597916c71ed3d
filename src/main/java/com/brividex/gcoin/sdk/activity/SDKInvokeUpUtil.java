package com.brividex.gcoin.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** Opens the SDK's own screens for a result. */
public class SDKInvokeUpUtil {

    /** The pay-password reset screen; the bundle carries "h5_js_str". */
    public static void invokeUpModifyPayPass(Activity activity, Bundle bundle, int requestCode) {
        Intent intent = new Intent(activity, GPayPassResetActivity.class);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }
}
