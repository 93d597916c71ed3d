/*
 * Receives push library callbacks: opened notifications are reported to analytics, custom messages
 * are forwarded to the current web view, and alias results drive retries and server binding.
 * setAlias sends sequence 1 and deleteAlias sends sequence 2, and onAliasOperatorResult switches
 * on that sequence. A successful set posts bindPush, and a successful delete posts unBindPush.
 * deleteAlias must run before its result arrives, because it stores the business code that
 * unBindPush sends. The retry counters and the business code are static, so every instance shares
 * them and they survive between callbacks.
 */
package com.galrodor.app.c.receive;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galrodor.app.c.network.NetworkMaster;
import com.galrodor.app.c.network.callback.ServiceCallback;
import com.galrodor.app.c.network.networkframe.bean.BaseResp;
import com.galrodor.app.c.network.networkframe.net.exception.ApiException;
import com.galrodor.app.c.utils.ConfigStorage;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.privonia.nativ.core.XEngineApplication;
import com.privonia.nativ.core.utils.DeviceUtils;
import com.privonia.nativ.jsi.webview.XEngineWebView;
import com.privonia.nativ.jsi.webview.XWebViewPool;

import java.util.HashMap;
import java.util.Map;

public class JPushMsgReceiver extends JPushMessageReceiver {

    /**
     * Sent as the "type" field of every message that onMessage forwards to the web view.
     */
    private String MSG_TYPE = "onPushMessageReceived";

    /**
     * Null until deleteAlias is first called; later calls overwrite it, and delete retries keep
     * the value.
     */
    private static String mBusinessCode;

    /**
     * Bounds the retries after the first attempt: failures at counts 0, 1 and 2 each retry, and
     * the failure at count 3 gives up, so one operation makes at most four calls.
     */
    private static final int MAX_ALIAS_RETRIES = 3;

    /**
     * This counter and sDeleteAliasRetries are reset to 0 both on success and on giving up, so the
     * next operation starts with a full set of retries.
     */
    private static int sSetAliasRetries;

    private static int sDeleteAliasRetries;

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        if (context != null && message != null) {
            // Reported only when both context and message are non-null; the superclass call below
            // runs either way.
            PushAutoTrackHelper.trackJPushAppOpenNotification(message.notificationExtras,
                    message.notificationTitle,
                    message.notificationContent,
                    null);
        }
        super.onNotifyMessageOpened(context, message);
        Log.d("JPushMsgReceiver", "onNotifyMessageOpened :" + JSON.toJSONString(message));
    }

    @Override
    public void onMessage(Context context, CustomMessage message) {
        super.onMessage(context, message);
        Log.d("JPushMsgReceiver", "onMessage :" + JSON.toJSONString(message));
        // With no current web view the message is only logged and dropped; the handler callback
        // just logs.
        XEngineWebView webView = XWebViewPool.sharedInstance().getCurrentWebView();
        if (webView != null) {
            Map<String, Object> param = new HashMap<>();
            param.put("type", MSG_TYPE);
            param.put("payload", message.extra);
            webView.callHandler("com.privonia.module.engine.broadcast",
                    new Object[]{param},
                    (data) -> {
                        Log.d("NativeBroadcast", "broadcast:");
                    });
        }
    }


    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
        super.onNotifyMessageArrived(context, message);
        Log.d("JPushMsgReceiver", "onNotifyMessageArrived :" + JSON.toJSONString(message));
    }

    @Override
    public void onRegister(Context context, String registerID) {
        super.onRegister(context, registerID);
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage){
        // Any sequence other than 1 or 2 skips both cases and goes straight to the superclass.
        switch (jPushMessage.getSequence()){
            // 设置别名
            case 1 :{
                // A failure starts another setAlias with the stored user id, up to
                // MAX_ALIAS_RETRIES attempts. A logged-in user must be stored here.
                if (jPushMessage.getErrorCode() == 0) {
                    sSetAliasRetries = 0;
                    bindPush();
                } else if (sSetAliasRetries < MAX_ALIAS_RETRIES) {
                    sSetAliasRetries++;
                    setAlias(context, ConfigStorage.getInstance().getUserBean().getCustomerUser().getId());
                    Log.d("JPushMsgReceiver","设置Alias失败,重试");
                } else {
                    sSetAliasRetries = 0;
                    Log.d("JPushMsgReceiver","设置Alias失败");
                }
                break;
            }

            // 删除别名
            case 2: {
                if (jPushMessage.getErrorCode() == 0) {
                    sDeleteAliasRetries = 0;
                    unBindPush();
                } else if (sDeleteAliasRetries < MAX_ALIAS_RETRIES) {
                    sDeleteAliasRetries++;
                    // The retry reuses sequence 2, so its result comes back to this case, and it
                    // keeps the business code from the original deleteAlias.
                    JPushInterface.deleteAlias(context, 2);
                    Log.d("JPushMsgReceiver", "删除Alias失败");
                } else {
                    sDeleteAliasRetries = 0;
                    Log.d("JPushMsgReceiver", "删除Alias失败");
                }
                break;

            }
        }
        super.onAliasOperatorResult(context, jPushMessage);
        Log.d("JPushMsgReceiver", "onAliasOperatorResult :" + JSON.toJSONString(jPushMessage));
    }

    /**
     * The user id becomes a decimal-string alias, and sequence 1 routes the result to the set
     * case.
     */
    public static void setAlias(Context context, long userId) {
        JPushInterface.setAlias(context, 1, String.valueOf(userId));
    }

    public static void deleteAlias (Context context, String businessCodeItem) {
        mBusinessCode = businessCodeItem;
        JPushInterface.deleteAlias(context, 2);
    }

    /**
     * Sends the stored user id, the registration id read at call time, and device details; every
     * callback outcome is ignored.
     */
    private void bindPush() {
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("businessCode",ConfigStorage.getInstance().getUserBean().getCustomerUser().getId());
        requestMap.put("thirdCode", JPushInterface.getRegistrationID(XEngineApplication.getApplication()));
        requestMap.put("deviceModel", DeviceUtils.getSystemModel());
        requestMap.put("os","Android");
        requestMap.put("systemVersion",DeviceUtils.getSystemVersion());

        NetworkMaster.getInstance().getCommonService().bindPush(requestMap, new ServiceCallback() {
            @Override
            public void onSuccess(Object t) {
            }

            @Override
            public void onError(ApiException e) {
            }

            @Override
            public void onInvalid() {

            }
        });
    }

    /**
     * Uses the mBusinessCode stored by deleteAlias as the business code.
     */
    private void unBindPush() {
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("businessCode", mBusinessCode);
        requestMap.put("thirdCode", JPushInterface.getRegistrationID(XEngineApplication.getApplication()));

        NetworkMaster.getInstance().getCommonService().unBindPush(requestMap, new ServiceCallback<BaseResp<JSONObject>>() {
            @Override
            public void onSuccess(BaseResp<JSONObject> baseResp) {
                // A response with a non-zero code resends the request, re-reading mBusinessCode
                // and the registration id, until a code of 0 comes back; errors and invalid
                // responses stop it.
                if (baseResp.getCode() != 0) {
                    unBindPush();
                }
            }

            @Override
            public void onError(ApiException e) {

            }

            @Override
            public void onInvalid() {

            }
        });
    }
}
