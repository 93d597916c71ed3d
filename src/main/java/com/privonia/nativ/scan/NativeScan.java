/*
 * Starts the external scanner through the top activity and waits for its result with a lifecycle
 * listener that the host activity calls. The listener is added before the scan starts. It is
 * removed on its first matching result, when the activity is destroyed, or when no scanner can be
 * launched, so each call leaves no listener behind.
 */
package com.privonia.nativ.scan;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Log;

import com.privonia.nativ.core.NativeModule;
import com.privonia.nativ.core.XEngineApplication;
import com.privonia.nativ.core.utils.ToastUtils;
import com.privonia.nativ.jsi.view.BaseXEngineActivity;
import com.privonia.nativ.jsi.view.LifecycleListener;

/**
 * Scans through the device's scanner app (the public intent {@code com.google.zxing.client.android.SCAN},
 * whose answer is the extra {@code SCAN_RESULT}); the activity on top must be a
 * {@link BaseXEngineActivity}, which hands back the result. A cancelled scan answers nothing.
 */
public class NativeScan extends NativeModule implements IScan {

    public static final String ACTION_SCAN = "com.google.zxing.client.android.SCAN";
    private static final int SCAN_REQUEST_CODE = 40;

    @Override
    public String moduleId() {
        return "com.privonia.native.scan";
    }

    @Override
    public void afterAllNativeModuleInited() {
    }

    @Override
    public void openScanView(CallBack callBack) {
        Activity activity = XEngineApplication.getCurrentActivity();
        // Any other top activity, or none, ends the call without ever calling the callback.
        if (!(activity instanceof BaseXEngineActivity)) {
            return;
        }
        BaseXEngineActivity host = (BaseXEngineActivity) activity;
        LifecycleListener listener = new LifecycleListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // Results of other requests also reach this listener, so only the scan's own
                // request code is handled.
                if (requestCode != SCAN_REQUEST_CODE) {
                    return;
                }
                // The listener is removed before the result is checked, so a cancelled scan also
                // unregisters it.
                host.removeLifeCycleListener(this);
                if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("SCAN_RESULT") != null) {
                    callBack.succes(data.getStringExtra("SCAN_RESULT"));
                }
            }

            @Override
            public void onDestroy() {
                host.removeLifeCycleListener(this);
            }
        };
        // The listener is added before the launch; if the launch throws, the catch below takes it
        // off again.
        host.addLifeCycleListener(listener);
        try {
            host.startActivityForResult(new Intent(ACTION_SCAN), SCAN_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            host.removeLifeCycleListener(listener);
            Log.e("NativeScan", "no scanner app", e);
            ToastUtils.showCenterToast("未找到扫码应用");
        }
    }
}
