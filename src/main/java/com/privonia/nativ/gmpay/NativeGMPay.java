/*
 * Runs payments through the cashier SDK's GCashierActivity. gmPay registers a LifecycleListener on
 * the current BaseXEngineActivity and starts the cashier for a result. The listener's
 * onActivityResult turns the returned code into a PayStatusDTO for the CallBack. userPay builds
 * request parameters from the stored user info and device details, sends them through the
 * UserPayServe set by setUserPayServe, and passes the returned JSON into gmPay. Every reported
 * outcome, failures included, goes through CallBack.success.
 */
package com.privonia.nativ.gmpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvitec.business.cashiersdk.activity.GCashierActivity;
import com.elvitec.business.cashiersdk.util.EnvUtil;
import com.privonia.nativ.core.NativeModule;
import com.privonia.nativ.core.XEngineApplication;
import com.privonia.nativ.core.utils.DebugAlert;
import com.privonia.nativ.core.utils.DeviceUtils;
import com.privonia.nativ.jsi.view.BaseXEngineActivity;
import com.privonia.nativ.jsi.view.LifecycleListener;
import com.privonia.nativ.store.StoreUtils;

import java.util.HashMap;
import java.util.Map;

public class NativeGMPay extends NativeModule implements IGMPay{
    /**
     * Codes placed in PayStatusDTO.resultCode; PAY_ERROR_PARAMS covers every failure reported
     * before the cashier is opened.
     */
    private static final String PAY_SUCCES = "0";
    private static final String PAY_FAIL = "1";
    private static final String PAY_PAYING = "2";
    private static final String PAY_CANCEL = "3";
    private static final String PAY_ERROR_PARAMS = "5";

    private Map paramsMap;
    /**
     * The registered listener and its host activity, kept so the next gmPay call can unregister
     * the earlier listener first.
     */
    private LifecycleListener lifeCycleListener;
    private BaseXEngineActivity lifeCycleActivity;
    private UserPayServe userPayServe;

    public NativeGMPay() {
        paramsMap = new HashMap();
    }

    @Override
    public String moduleId() {
        return null;
    }

    @Override
    public void afterAllNativeModuleInited() {
    }

    @Override
    public void gmPay(String dataJson, CallBack callBack) {
        // Selects the cashier SDK URL setting before any check, so it runs even when the input is
        // rejected.
        EnvUtil.switchUrl(0);
        // Null or empty JSON is reported as a parameter error and never reaches the cashier.
        if (TextUtils.isEmpty(dataJson)) {
            PayStatusDTO payStatusDTO = new PayStatusDTO();
            payStatusDTO.resultCode = PAY_ERROR_PARAMS;
            payStatusDTO.resultMessage = "dto 是空的";
            //失败
            callBack.success(payStatusDTO);
            return;
        }
        // Only a BaseXEngineActivity relays activity results to listeners; with any other current
        // activity the method returns without calling back.
        Activity currentActivity = XEngineApplication.getCurrentActivity();
         if (!(currentActivity instanceof BaseXEngineActivity)) {
            return;
        }
        BaseXEngineActivity act = (BaseXEngineActivity) currentActivity;
        //1  首先判断，此类监听器是不是已经存在
      if (null != lifeCycleListener) {
            //移除
            if (null != lifeCycleActivity) {
                // Drops the listener from an earlier gmPay call so an old callback cannot receive
                // this payment's result.
                lifeCycleActivity.removeLifeCycleListener(lifeCycleListener);
            }
            lifeCycleListener = null;
            lifeCycleActivity = null;
        }
        //2  继续添加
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
                // Unregisters itself when the host activity is destroyed and releases the stored
                // references.
                act.removeLifeCycleListener(lifeCycleListener);
                lifeCycleListener = null;
                lifeCycleActivity = null;
            }

            @Override
            public void onRestart() {
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // 100 matches the request code used in startActivityForResult below; results for
                // other request codes are ignored.
                if (requestCode == 100) {
                    PayStatusDTO payStatusDTO = new PayStatusDTO();
                    // Android defines RESULT_OK as -1 and RESULT_CANCELED as 0, so codes 1 and 2
                    // are distinct from both; for example, resultCode 2 maps to "2", which means
                    // processing.
                    if (resultCode == Activity.RESULT_OK) {
                        payStatusDTO.resultCode = PAY_SUCCES;
                        payStatusDTO.resultMessage = "支付成功";

                    } else if (resultCode == 1) {
                        payStatusDTO.resultCode = PAY_FAIL;
                        payStatusDTO.resultMessage = "支付失败";
                    } else if (resultCode == 2) {
                        payStatusDTO.resultCode = PAY_PAYING;
                        payStatusDTO.resultMessage = "支付处理中";
                    } else if (resultCode == Activity.RESULT_CANCELED) {
                        payStatusDTO.resultCode = PAY_CANCEL;
                        payStatusDTO.resultMessage = "支付取消";
                    }
                    callBack.success(payStatusDTO);
                }
            }

            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

            }
        };
        //3 注册监听
        act.addLifeCycleListener(lifeCycleListener);
        // Recorded so the next gmPay call removes this listener from the right activity.
        lifeCycleActivity = act;
        // The cashier receives the JSON in the "data_json" extra, and its result returns through
        // the listener above.
        Intent intent = new Intent(act, GCashierActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("data_json", dataJson);
        intent.putExtras(bundle);
        act.startActivityForResult(intent, 100);

    }


    @Override
    public void userPay(String orderNo, String orderType, String payMode, String payModeSub, CallBack callBack) {
        // The user id is read from customerUser.id inside the JSON stored under "GMJUserInfo"; a
        // missing string or a missing customerUser object ends in a parameter error.
        String gmjuser = (String) StoreUtils.get("GMJUserInfo", null);
        JSONObject GMJUserInfo = JSON.parseObject(gmjuser);
        JSONObject customerUser = null == GMJUserInfo ? null : GMJUserInfo.getJSONObject("customerUser");
        if (null == customerUser) {
            PayStatusDTO payStatusDTO = new PayStatusDTO();
            payStatusDTO.resultCode = PAY_ERROR_PARAMS;
            payStatusDTO.resultMessage = "用户信息为空";
            //失败
            callBack.success(payStatusDTO);
            return;
        }
        Map paramsMap = new HashMap<>();
        paramsMap.put("orderNo", orderNo);//orderNo String	支付订单号
        paramsMap.put("orderType", orderType);//orderType String	orderType
        paramsMap.put("payMode", payMode);//payMode String	payMode
        paramsMap.put("payModeSub", payModeSub);//payModeSub String	payModeSub
        // Fixed device fields; the real model and OS version go in mobileSysVersion.
        paramsMap.put("deviceSysVersion", "0.0");
        paramsMap.put("deviceType", "ANDROID");
        paramsMap.put("deviceVersion", "ANDROIDMOBILE");
        // For example, model M and system version V give "M V".
        String opMessage = DeviceUtils.getSystemModel() + " " + DeviceUtils.getSystemVersion();//操作系统版本
        paramsMap.put("mobileSysVersion", opMessage);
        paramsMap.put("gomeSdkVersion", getVersion());
        paramsMap.put("userId", customerUser.getString("id"));//userId String	用户id
        // The request is sent only after setUserPayServe has supplied a service.
        if (null != userPayServe) {

            userPayServe.userPay(paramsMap, new UserPayCallback() {
                @Override
                public void succes(String dataJson) {
                    // Non-empty JSON goes straight into gmPay with the same callback, which opens
                    // the cashier; empty JSON becomes a parameter error.
                    if (!TextUtils.isEmpty(dataJson)) {
                        gmPay(dataJson, callBack);
                    } else {
                        PayStatusDTO payStatusDTO = new PayStatusDTO();
                        payStatusDTO.resultCode = PAY_ERROR_PARAMS;
                        payStatusDTO.resultMessage = "dto 是空的";
                        //失败
                        callBack.success(payStatusDTO);
                    }
                }

                @Override
                public void fail(int code, String msg) {
                    PayStatusDTO payStatusDTO = new PayStatusDTO();
                    payStatusDTO.resultCode = PAY_ERROR_PARAMS;
                    payStatusDTO.resultMessage = msg;
                    //失败
                    callBack.success(payStatusDTO);
                }
            });
        }
    }

    public void setUserPayServe(UserPayServe userPayServe) {
        DebugAlert.alert(userPayServe, "userPayServe cannot be null !");
        this.userPayServe = userPayServe;
    }

    @Override
    public String getVersion() {
        // Sent as gomeSdkVersion in the userPay parameters.
        return PaySDKConstant.VERSION;
    }
}
