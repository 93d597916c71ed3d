/*
 * Wraps a delegate Iwallet as a native module and gates its page launch on input, host activity
 * and permissions. startPage rejects empty JSON, then attaches a lifecycle listener to the current
 * BaseXEngineActivity. It either forwards straight to the delegate or first requests camera and
 * storage permissions, resuming in the listener. Every reported outcome reaches the caller's
 * CallBack as a ResultDTO carrying one of the four status constants. setIwallet must run before
 * any forwarding path, because iwallet is used directly there.
 */
package com.privonia.nativ.wallet;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.privonia.nativ.core.NativeModule;
import com.privonia.nativ.core.XEngineApplication;
import com.privonia.nativ.core.utils.ToastUtils;
import com.privonia.nativ.jsi.view.BaseXEngineActivity;
import com.privonia.nativ.jsi.view.LifecycleListener;

public class Nativewallet extends NativeModule implements Iwallet {

    /**
     * Performs the actual page launch; each of the three forwarding paths relays its result to the
     * caller's callback.
     */
    private Iwallet iwallet;

    public void setIwallet(Iwallet iwallet) {
        this.iwallet = iwallet;
    }

    /**
     * Status codes written to ResultDTO.resultCode: 0 launched, 1 failed or empty input, 2
     * cancelled, 3 permissions refused.
     */
    private static final int INVOKE_SUCCESS = 0;
    private static final int INVOKE_FAIL = 1;
    private static final int INVOKE_CANCEL = 2;
    private static final int PERMISSION_DENIED = 3;
    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult to recognise this
     * module's request.
     */
    private static int PERMISSION_REQUEST_CAMERA = 20;

    /**
     * At most one listener stays registered; each startPage call replaces the previous one.
     */
    private LifecycleListener lifeCycleListener;

    @Override
    public void startPage(String data_json, CallBack callBack) {
        // Null or empty JSON skips all activity work and reports INVOKE_FAIL straight away.
        if (!TextUtils.isEmpty(data_json)) {
            Activity currentActivity = XEngineApplication.getCurrentActivity();
            // With no host activity of the right type, the method returns and the callback is not
            // invoked.
            if (currentActivity == null || !(currentActivity instanceof BaseXEngineActivity)) {
                return;
            }
            BaseXEngineActivity act = (BaseXEngineActivity) currentActivity;
            // Removing the earlier listener keeps a previous call's callback from receiving
            // results meant for this launch.
            if (lifeCycleListener != null) {
                act.removeLifeCycleListener(lifeCycleListener);
                lifeCycleListener = null;
            }
            lifeCycleListener = new LifecycleListener() {
                @Override
                public void onCreate() {

                }

                @Override
                public void onStart() {

                }

                @Override
                public void onResume() {

                }

                @Override
                public void onPause() {

                }

                @Override
                public void onStop() {

                }

                @Override
                public void onDestroy() {
                    // The listener unregisters itself and clears the field, so a later startPage
                    // call starts fresh.
                    act.removeLifeCycleListener(lifeCycleListener);
                    lifeCycleListener = null;
                }

                @Override
                public void onRestart() {

                }

                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    // Only results with request code 1001 are mapped. For example, RESULT_OK (-1)
                    // gives 0, RESULT_CANCELED (0) gives 2, and any other code, such as 1, gives
                    // INVOKE_FAIL.
                    if (requestCode == 1001) {
                        Log.d("Nativewallet", "resultCode = " + resultCode);
                        ResultDTO resultDTO = new ResultDTO();
                        if (resultCode == Activity.RESULT_OK) {
                            resultDTO.resultCode = INVOKE_SUCCESS;
                            resultDTO.resultMessage = "唤起成功";
                        } else if (resultCode == Activity.RESULT_CANCELED) {
                            resultDTO.resultCode = INVOKE_CANCEL;
                            resultDTO.resultMessage = "唤起取消";
                        } else {
                            resultDTO.resultCode = INVOKE_FAIL;
                            resultDTO.resultMessage = "唤起失败";
                        }
                        callBack.success(resultDTO);
                    }
                }

                @Override
                public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                    Log.d("Nativewallet", "onRequestPermissionsResult" + requestCode);
                    if (requestCode == PERMISSION_REQUEST_CAMERA) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // Both permissions are re-checked on the activity instead of reading
                            // grantResults; if either is missing, a toast is shown and
                            // PERMISSION_DENIED is reported.
                            if ((PackageManager.PERMISSION_GRANTED == act.checkSelfPermission(Manifest.permission.CAMERA)) && (PackageManager.PERMISSION_GRANTED == act.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
                                iwallet.startPage(data_json, resultDTO -> callBack.success(resultDTO));
                            } else {
                                ToastUtils.showNormalLongToast("未开启相机权限，请先到设置中开启示例应用的相机访问权限。");
                                ResultDTO resultDTO = new ResultDTO();
                                resultDTO.resultCode = PERMISSION_DENIED;
                                resultDTO.resultMessage = "相机权限不通过";
                                callBack.success(resultDTO);
                            }
                        }
                    }
                }
            };
            // Registered before any permission request, so the asynchronous result can reach the
            // handler above.
            act.addLifeCycleListener(lifeCycleListener);
            // Runtime permission checks exist from API 23; on older versions permissions come with
            // installation, so the launch goes ahead directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if ((PackageManager.PERMISSION_GRANTED == act.checkSelfPermission(Manifest.permission.CAMERA)) && (PackageManager.PERMISSION_GRANTED == act.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
                    iwallet.startPage(data_json, resultDTO -> callBack.success(resultDTO));
                } else {
                    // Returns at once; the launch continues or fails in
                    // onRequestPermissionsResult.
                    act.requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CAMERA);
                }
            } else {
                iwallet.startPage(data_json, resultDTO -> callBack.success(resultDTO));
            }
        } else {
            ResultDTO resultDTO = new ResultDTO();
            resultDTO.resultCode = INVOKE_FAIL;
            resultDTO.resultMessage = "参数 是空的";
            callBack.success(resultDTO);
        }

    }

    @Override
    public String moduleId() {
        // Identifier the module engine uses for this module.
        return "com.privonia.native.wallet";
    }

    @Override
    public void afterAllNativeModuleInited() {

    }

}
