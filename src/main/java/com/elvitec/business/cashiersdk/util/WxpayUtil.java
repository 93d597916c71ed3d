/*
 * Launches WeChat Pay from a payment entity by registering its app id and checking that WeChat is
 * installed and new enough. If a check fails it shows a toast and stops; otherwise it copies the
 * entity's fields into a PayReq and sends it.
 */
package com.elvitec.business.cashiersdk.util;

import android.app.Activity;

import com.brividex.gcoin.sdk.util.MethodUtils;
import com.elvitec.business.cashiersdk.entity.WxPayEntity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

//调用微信接口处理类
public class WxpayUtil {


    /**
     * 调用微信支付接口
     */
    public static void invokeWeChatPay(Activity activity, WxPayEntity info) {
        // A null entity returns without any toast.
        if (info == null) {
            return;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(activity, info.appId);
        api.registerApp(info.appId);
        if (!api.isWXAppInstalled()) {
            MethodUtils.myToast(activity, "您尚未安装微信，请安装后重试");
            return;
        }
        // 微信支付所需的最低版本
        if (api.getWXAppSupportAPI() < 570425345) {
            MethodUtils.myToast(activity, "当前微信版本不支持微信支付");
            return;
        }
        PayReq req = new PayReq();
        req.appId = info.appId;
        req.partnerId = info.partnerId;
        req.prepayId = info.prepayId;
        req.nonceStr = info.nonceStr;
        req.timeStamp = info.timeStamp;
        req.packageValue = info.packageValue;
        req.sign = info.sign;
        // This only hands the request to WeChat, and the payment outcome is not returned by this
        // method.
        api.sendReq(req);
    }

}
