/*
 * Cashier entry point for Alipay and WeChat payments driven by a JSON order string. Each entry
 * method parses the order and stops unless its signature verifies; getCashierInfo then posts the
 * order to the cashier-info gateway with a CashierInfoCallback, and paymentInterface posts to the
 * payment path. invokePayTask reads bankCode and sdkInfo from a channel JSON and starts the
 * matching payment. WeChat results return as a broadcast, caught by a receiver registered just
 * before the payment starts, and every outcome reaches the caller through ICashierCallBack with
 * the codes below.
 */
package com.elvitec.business.cashiersdk.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.ebc.gome.ghttp.network2.api.GApiRequest;
import com.ebc.gome.ghttp.network2.util.SignUtil;
import com.ebc.gome.ghttp.util.JsonUtils;
import com.elvitec.business.cashiersdk.entity.OnlinePayItemResponse;
import com.elvitec.business.cashiersdk.entity.PayItem;
import com.elvitec.business.cashiersdk.entity.WxPayEntity;

import elvitec.cashiersdk.AliPayCallback;
import elvitec.cashiersdk.AliPayTask;
import elvitec.cashiersdk.CashierInfoCallback;
import elvitec.cashiersdk.GatewayPaths;
import elvitec.cashiersdk.PaymentCallback;

import java.util.Map;

public class GCashierApi {

    /**
     * These values coincide with Activity.RESULT_OK, RESULT_CANCELED and RESULT_FIRST_USER.
     */
    public static final int CODE_SUCCESS = -1;
    public static final int CODE_CANCEL = 0;
    public static final int CODE_FAIL = 1;

    public static GCashierApi INSTANCE;


    /**
     * Created on the first call and returned on every later call.
     */
    public static GCashierApi getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new GCashierApi();
        }
        return INSTANCE;
    }

    public void aliPayElviTecCashierSDKParams(Activity activity,String orderParams,final ICashierCallBack back) {
        if (TextUtils.isEmpty(orderParams)) {
            back.onResult(CODE_FAIL,"支付参数为空");
            return;
        }
        // Unparseable JSON is also reported with the signature-failure message.
        Map<String,Object> params=JsonUtils.jsonToMaps(orderParams);
        if(params==null){
            back.onResult(CODE_FAIL,"验签失败");
            return;
        }
        // checkParams parses the string again, so the map passed on still contains contractInfo;
        // getCashierInfo removes it.
        if (!checkParams(activity,orderParams)){
           //签名失败
            back.onResult(CODE_FAIL,"验签失败");
            return;
        }
        getCashierInfo(activity,params,"ALIPAY",back);
    }

    /**
     * wx pay entrance
     */
    public void wxPayElviTecCashierSDKParams(Activity activity, String orderParams,
                                             final ICashierCallBack back) {
        if (TextUtils.isEmpty(orderParams)) {
            back.onResult(CODE_FAIL,"支付参数为空");
            return;
        }
        Map<String,Object> params=JsonUtils.jsonToMaps(orderParams);
        if(params==null){
            back.onResult(CODE_FAIL,"验签失败");
            return;
        }
        if (!checkParams(activity,orderParams)){
            //签名失败
            back.onResult(CODE_FAIL,"验签失败");
            return;
        }
        getCashierInfo(activity,params,"WEIXINPAY",back);
    }

    /**
     * Verifies the signature over the order minus contractInfo, re-serialized from the parsed map;
     * a missing signature key also fails. If parsing yields null the result is true, but both
     * callers reject null before calling.
     */
    private boolean checkParams(Activity activity,String orderParams){
        boolean flag=true;
        Map<String,Object> params=JsonUtils.jsonToMaps(orderParams);
        if(params!=null){
            params.remove("contractInfo");
            if(!params.containsKey("signature") || !SignUtil.verifySign(JsonUtils.jsonString(params),activity, 0)){
                flag=false;
            }
        }
        return flag;
    }
    /**
     * 获取可支付方式
     */
    public final void getCashierInfo(Activity activity, Map<String,Object> params, final String channel, final ICashierCallBack back){
        // contractInfo is read before removal so it reaches the callback as sdkUrl without being
        // sent to the gateway; the caller's map is changed in place.
        final Object sdkUrl = params.get("contractInfo");
        params.remove("contractInfo");
        String url= GatewayPaths.baseUrl+GatewayPaths.cashierInfoPath;
        GApiRequest.requestApiWithNoSign(activity, url, params, null, new CashierInfoCallback(this, activity, channel, back, params, sdkUrl, activity));
    }

    public final void paymentInterface(Activity activity,Map<String,Object> params, ICashierCallBack back){
        String url= GatewayPaths.baseUrl+GatewayPaths.paymentPath;
        GApiRequest.requestApiWithNoSign(activity, url, params, null, new PaymentCallback(this, activity, activity, back));
    }

    /**
     * 调起支付模块
     */
    public final void invokePayTask(Activity activity,String channelCode,ICashierCallBack channelPayResult){
        // Empty channel data, and any bankCode other than the two handled, return without calling
        // back.
        if(TextUtils.isEmpty(channelCode)){
            return;
        }
        String bankCode=JsonUtils.getJsonVaule(channelCode,"bankCode");
        String sdkInfo=JsonUtils.getJsonVaule(channelCode,"sdkInfo");
        if("ALIPAY".equals(bankCode)){//支付宝支付
            if(!TextUtils.isEmpty(sdkInfo)){
                // Alipay's key is passed on even if empty; only a missing sdkInfo reports failure.
                String key=JsonUtils.getJsonVaule(sdkInfo,"key");
                new AliPayTask().pay(activity,new AliPayCallback(this,channelPayResult),key);
            }else {
                channelPayResult.onResult(CODE_FAIL,"获取支付信息错误");
            }
        }else if("WEIXINPAY".equals(bankCode)){//微信支付
            if(!TextUtils.isEmpty(sdkInfo)){
                String key=JsonUtils.getJsonVaule(sdkInfo,"key");
                if(!TextUtils.isEmpty(key)){
                    WxPayEntity payRes = JsonUtils.jsonToBean(key, WxPayEntity.class);
                    // If key does not map to a WxPayEntity, no receiver is registered and the
                    // callback reports CODE_FAIL.
                    if (payRes!=null){
                        // Registered before WeChat is invoked, so the receiver is already
                        // listening when the result broadcast arrives.
                        registerWxPayReceiver(activity, channelPayResult);
                        WxpayUtil.invokeWeChatPay(activity, payRes);
                    }else {
                        channelPayResult.onResult(CODE_FAIL,"获取支付信息错误");
                    }
                }else {
                    channelPayResult.onResult(CODE_FAIL,"获取支付信息错误");
                }
            }else {
                channelPayResult.onResult(CODE_FAIL,"获取支付信息错误");
            }
        }
    }

    /**
     * Linear scan that returns the first item whose bankCode matches, or null; bankCode and
     * payModeList must be non-null.
     */
    public final PayItem getSelectPayItem(String bankCode, OnlinePayItemResponse onLinePayItemBean) {
        for (PayItem payItem : onLinePayItemBean.payModeList) {
            if(bankCode.equals(payItem.bankCode)){
                return payItem;
            }
        }
        return null;
    }


    /**
     * 微信支付结果回传callBack
     */
    public WxPayResultReceiver broadcastReceiver;

    /**
     * One instance is kept in broadcastReceiver and reused; each registration replaces its
     * callback, so the latest payment's callback gets the result.
     */
    class WxPayResultReceiver extends BroadcastReceiver {
        public ICashierCallBack callBack;

        public WxPayResultReceiver() {
        }

        public void setCallBack(ICashierCallBack callBack) {
            this.callBack = callBack;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            String action = intent.getAction();
            // Only this action is handled; a broadcast with the other registered action is ignored
            // and leaves the receiver registered. After reporting, the receiver unregisters
            // itself, so each registration yields one result.
            if ("wxPayResult_action".equalsIgnoreCase(action)) {
                // get resp
                int resp = intent.getIntExtra("resp", 100);
                // A missing resp extra reads as 100, which matches neither code and is reported as
                // failure.
                if (null!=callBack){
                    // 微信返回码：0 成功，-2 用户取消
                    if (resp == 0) {
                        callBack.onResult(CODE_SUCCESS, "支付成功");
                    } else if (resp == -2){
                        callBack.onResult(CODE_CANCEL, "支付取消");
                    } else {
                        callBack.onResult(CODE_FAIL, "支付失败");
                    }
                }
                // unregister receiver
                context.unregisterReceiver(this);
            }
        }
    }

    private void registerWxPayReceiver(Activity activity, ICashierCallBack channelPayResult){
        if (broadcastReceiver==null){
            broadcastReceiver = new WxPayResultReceiver();
        }
        // The callback is set before registration, so even an immediate result reaches the current
        // caller.
        broadcastReceiver.setCallBack(channelPayResult);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("wxPayResult_action");
        intentFilter.addAction("wxPayMiniResult_action_kj");
        // From Android 13 on, the export flag must be given; NOT_EXPORTED keeps other apps from
        // delivering the result broadcast; below it, this app's signature permission does.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(broadcastReceiver, intentFilter, activity.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }


}
