/*
 * Runs a payment checkout screen: a JSON string from the launching intent is checked for a
 * signature, then sent to the server to fetch the amount, colours, title and list of payment
 * methods. Methods whose payModeType is "030" are held back behind a single "more" row, the first
 * visible method is preselected, and the bottom line shows the chosen method with the amount. On
 * confirm, the chosen method's bank code goes to the payment endpoint, and the reply starts either
 * the Alipay helper or WeChat pay. The activity result is set from those callbacks; WeChat results
 * arrive through a broadcast receiver registered just before the WeChat call.
 */
package com.elvitec.business.cashiersdk.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brividex.gcoin.sdk.util.network2.api.ApiRequest;
import com.brividex.gcoin.sdk.util.network2.callback.LoadingCallBack;
import com.brividex.gcoin.sdk.util.network2.util.SignUtil;
import com.brividex.gcoin.sdk.util.DialogHelper;
import com.brividex.gcoin.sdk.util.JsonUtils;
import com.brividex.gcoin.sdk.util.MethodUtils;
import com.elvitec.business.cashiersdk.R;
import com.elvitec.business.cashiersdk.entity.OnlinePayItemResponse;
import com.elvitec.business.cashiersdk.entity.PayItem;
import com.elvitec.business.cashiersdk.entity.WxPayEntity;
import com.elvitec.business.cashiersdk.util.IAlipayListener;
import com.elvitec.business.cashiersdk.util.WxpayUtil;
import com.elvitec.business.cashiersdk.view.TitleBar;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import elvitec.cashiersdk.AlipayPayHelper;
import elvitec.cashiersdk.ApiConfig;
import elvitec.cashiersdk.PayItemAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GCashierActivity extends GBaseCommonActivity implements IAlipayListener {
    public static final int SDK_PAY_FLAG = 1;

    /**
     * Raw JSON from the "data_json" intent extra; it is both the signed input checked in
     * checkParams and the request body for the cashier query.
     */
    public String data_json;
    public ListView payListView;
    public TextView tv_pay_amount;
    public TextView tv_pay_total;
    public View rl_confirm;
    /**
     * Rows currently shown. The same list instance is handed to OnLinePayItemClickListener, so it
     * is only cleared and refilled, never reassigned.
     */
    public List<PayItem> payItemList = new ArrayList<>();
    public List<PayItem> mShowayItemList = new ArrayList<>();
    /**
     * Methods of type "030", kept off the list until the "more" row is tapped.
     */
    public List<PayItem> mUnShowpayItemList = new ArrayList<>();
    public PayItemAdapter onlinepayAdapter;
    /**
     * Amount text from the server response, reused in every bottom-line update; it stays "" if the
     * response has none.
     */
    public String mPayMoney = "";
    public TitleBar titleBar;

    /**
     * Static, so values read from the input JSON in checkParams are still there when checkPay
     * builds the payment request.
     */
    public static String userIp = "";
    public static String cashierVersion = "v.0.1";
    /**
     * Static flag shared by every instance of this activity; it stops the WeChat receiver being
     * registered twice.
     */
    public static boolean isRegister;
    public WxPayBroadCastReceiver receiver;

    @Override
    public int getLayoutId() {
        return R.layout.activity_gcashier;
    }

    @Override
    public void initView() {
        titleBar = findViewById(R.id.title_bar);
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GCashierActivity.this.finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        payListView = findViewById(R.id.pay_lv);
        tv_pay_amount = findViewById(R.id.tv_pay_amount);
        tv_pay_total = findViewById(R.id.tv_pay_total);
        rl_confirm = findViewById(R.id.rl_confirm);

        onlinepayAdapter = new PayItemAdapter(context);
        payListView.setAdapter(onlinepayAdapter);
        // The listener gets the activity's own list, so changes it makes are the rows the adapter
        // and checkPay see.
        AdapterView.OnItemClickListener clickListener = new OnLinePayItemClickListener(payItemList);
        payListView.setOnItemClickListener(clickListener);

        rl_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPay();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void initData() {
        // Without extras nothing is queried and the screen stays empty.
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                data_json = bundle.getString("data_json");
                queryCashierInfo();
            }
        }
    }

    /**
     * Returns true when the JSON does not parse to a map, so only parsable input is
     * signature-checked. userIp and version are stored before the check, even if it then fails.
     */
    private boolean checkParams(String data_json) {
        Map map = JsonUtils.jsonToMaps(data_json);
        if (map != null) {
            userIp = (String) map.get("userIp");
            cashierVersion = (String) map.get("version");
            if (!map.containsKey("signature") || !SignUtil.verifySign(data_json, context, 0)) {
                MethodUtils.myToast(context, "验签失败");
                return false;
            }
        }
        return true;
    }

    /**
     * 查询收银台信息
     */
    private void queryCashierInfo() {
        // Returns without finishing, so an empty input leaves a blank screen.
        if (TextUtils.isEmpty(data_json)) {
            return;
        }

        Map dataMap = JsonUtils.jsonToMaps(data_json);
        if (dataMap != null && checkParams(data_json)) {
            String cashUrl = ApiConfig.baseUrl + ApiConfig.sdkPath;
            // The Retry button calls this method again, giving an unbounded retry loop driven by
            // the user; Back finishes the activity.
            ApiRequest.requestApiWithNoSign(context, cashUrl, dataMap, null, new LoadingCallBack<OnlinePayItemResponse>(context) {
                @Override
                public void onFailure(String retcode, String retmsg, String debuginfo, Exception e) {
                    String showStr = "";
                    if (TextUtils.isEmpty(debuginfo)) {
                        showStr = "接口错误" + retcode;
                    } else {
                        showStr = debuginfo;
                    }

                    DialogHelper.showDoubleBtnDialog(GCashierActivity.this.context, showStr, "返回", "重试", false, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            GCashierActivity.this.finish();
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            queryCashierInfo();
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                    });
                }

                @Override
                public void onSuccess(String retcode, OnlinePayItemResponse data) {
                    if (data == null) {
                        // A null body only shows a toast; the screen stays open with no payment
                        // methods.
                        MethodUtils.myToast(context, "失败");
                    } else {
                        requestSuccess(data);
                    }
                }
            });
        } else {
            finish();
        }

    }

    /**
     * 收银台信息返回成功
     */
    private void requestSuccess(OnlinePayItemResponse response) {
        // Missing values keep the layout's defaults; only non-empty fields override them.
        if (!TextUtils.isEmpty(response.payMoney)) {
            mPayMoney = response.payMoney;
            tv_pay_amount.setText("￥" + response.payMoney);
        }

        if (!TextUtils.isEmpty(response.butBackGround)) {
            setViewBgColor(response.butBackGround, rl_confirm);
        }

        if (!TextUtils.isEmpty(response.amountValue)) {
            setTextViewColor(response.amountValue, tv_pay_total);
        }

        if (!TextUtils.isEmpty(response.title)) {
            titleBar.setTitle(response.title);
        }

        // Example: three methods where only the second has type "030" give visible rows [first,
        // third, placeholder] and hidden [second].
        payItemList.clear();
        if (!TextUtils.isEmpty(response.urlImg)) {
            onlinepayAdapter.setSelectIconUrl(response.urlImg);
        }

        mShowayItemList.clear();
        mUnShowpayItemList.clear();
        if (MethodUtils.isListNoEmpty(response.payModeList)) {
            for (PayItem payItem : response.payModeList) {
                if (payItem != null) {
                    if ("030".equals(payItem.payModeType)) {
                        mUnShowpayItemList.add(payItem);
                    } else {
                        mShowayItemList.add(payItem);
                    }
                }
            }
        }

        if (MethodUtils.isListNoEmpty(mShowayItemList)) {
            payItemList.addAll(mShowayItemList);
        }

        //组装更多支付方式
        if (MethodUtils.isListNoEmpty(mUnShowpayItemList)) {
            // Placeholder row: itemType 1 marks it as the "more" entry, which the click listener
            // replaces with the hidden methods.
            PayItem payItem = new PayItem();
            payItem.itemType = 1;
            payItemList.add(payItem);
        }
        // If every method is type "030", the first row is the placeholder, so nothing is
        // preselected and setBottomView leaves the bottom text unchanged.
        if (MethodUtils.isListNoEmpty(payItemList) && payItemList.get(0).itemType == 0) {
            payItemList.get(0).isChoose = true;// 默认选择第一个元素
        }
        onlinepayAdapter.refresh(payItemList);

        setBottomView();
    }

    /**
     * 底部文字部分显示
     */
    private void setBottomView() {
        if (MethodUtils.isListEmpty(payItemList)) {
            return;
        }

        // If several rows were flagged, the last flagged one wins; the same scan is repeated in
        // checkPay.
        PayItem choosePayItem = null;
        for (int i = 0; i < payItemList.size(); i++) {
            if (payItemList.get(i) != null && payItemList.get(i).isChoose) {
                choosePayItem = payItemList.get(i);
            }
        }
        if (choosePayItem != null) {
            String bankName = choosePayItem.bankName;
            // Example: bankName "X支付" with amount "10.00" shows "X支付￥10.00"; bankName "X" shows
            // "X支付￥10.00" as well, because "支付" is appended.
            if (bankName != null && bankName.endsWith("支付")) {
                tv_pay_total.setText(choosePayItem.bankName + "￥" + mPayMoney);
            } else {
                tv_pay_total.setText(choosePayItem.bankName + "支付" + "￥" + mPayMoney);
            }
        }
    }

    /**
     * 调用支付SDK
     */
    private void invokePayTask(String respJson) {
        if (!TextUtils.isEmpty(respJson)) {
            // The payment reply carries bankCode and an sdkInfo JSON string whose "key" field
            // holds the provider payload; bank codes other than the two below are ignored.
            String bankCode = JsonUtils.getJsonVaule(respJson, "bankCode");
            String sdkInfo = JsonUtils.getJsonVaule(respJson, "sdkInfo");
            if ("ALIPAY".equals(bankCode)) {
                if (!TextUtils.isEmpty(sdkInfo)) {
                    String key = JsonUtils.getJsonVaule(sdkInfo, "key");
                    AlipayPayHelper alipaySDKAdapter = new AlipayPayHelper();
                    // For Alipay, the key is passed on as is, even when empty; the result comes
                    // back through onAlipayResult.
                    alipaySDKAdapter.pay(GCashierActivity.this, this, key);
                }
            } else if ("WEIXINPAY".equals(bankCode)) {
                if (!TextUtils.isEmpty(sdkInfo)) {
                    String key = JsonUtils.getJsonVaule(sdkInfo, "key");
                    if (!TextUtils.isEmpty(key)) {
                        WxPayEntity wxPayEntity = JsonUtils.jsonToBean(key, WxPayEntity.class);
                        if (wxPayEntity != null) {
                            // Registered before launching WeChat, so the result broadcast can be
                            // received.
                            registerWxPayReceiver();
                            WxpayUtil.invokeWeChatPay(GCashierActivity.this, wxPayEntity);
                        }
                    }
                }
            }
        }
    }

    /**
     * check Pay Params
     */
    private void checkPay() {
        if (MethodUtils.isListEmpty(payItemList)) {
            return;
        }

        PayItem choosePayItem = null;
        for (int i = 0; i < payItemList.size(); i++) {
            if (payItemList.get(i) != null && payItemList.get(i).isChoose) {
                choosePayItem = payItemList.get(i);
            }
        }

        if (choosePayItem != null) {
            // clientIp and version come from the static values set by checkParams; deviceType and
            // tradeType are fixed.
            Map map = new HashMap();
            map.put("clientIp", userIp);
            map.put("version", cashierVersion);
            map.put("bankCode", choosePayItem.bankCode);
            map.put("deviceType", "ANDROID");//写死
            map.put("tradeType", "APP");//写死
            map.put("payTal", choosePayItem.payTal);
            ApiRequest.requestApiWithNoSign(context, ApiConfig.baseUrl + ApiConfig.paymentPath, map, null, new LoadingCallBack<String>(context) {
                @Override
                public void onFailure(String retcode, String retmsg, String debuginfo, Exception e) {
                    // Errors without debuginfo produce no message at all.
                    if (!TextUtils.isEmpty(debuginfo)) {
                        MethodUtils.myToast(GCashierActivity.this.context, debuginfo);
                    }
                }

                @Override
                public void onSuccess(String retcode, String data) {
                    if (data != null) {
                        invokePayTask(data);
                    }

                }
            });
        }
    }

    // The same steps under the names elvitec.cashiersdk's listeners and callbacks call them by.
    public static void applyPayItemResponse(GCashierActivity activity, OnlinePayItemResponse response) {
        activity.requestSuccess(response);
    }

    public static void startPayWithJson(GCashierActivity activity, String respJson) {
        activity.invokePayTask(respJson);
    }

    public static void requestPayItems(GCashierActivity activity) {
        activity.queryCashierInfo();
    }

    /**
     * These static entry points call the private steps directly, so calling them runs the same
     * state changes as the screen's own flow.
     */
    public static void submitPayment(GCashierActivity activity) {
        activity.checkPay();
    }

    /**
     * 支付宝支付回调
     */
    @Override
    public void onAlipayResult(Intent data, int reqCode) {
        // RESULT_CANCELED keeps the screen open for another try; any other code becomes this
        // activity's result and closes it.
        if (reqCode != RESULT_CANCELED) {
            setResult(reqCode, data);
            finish();
        }
    }

    /**
     * 微信支付回调注册
     */
    private void registerWxPayReceiver() {
        // Because the flag is static, a second activity instance skips registration while the
        // first is still registered.
        if (!isRegister) {
            receiver = new WxPayBroadCastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("wxPayResult_action");
            // The receiver-export flag exists from API 33. RECEIVER_NOT_EXPORTED limits delivery
            // to broadcasts sent from within this app; below it, this app's signature permission does.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                this.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                this.registerReceiver(receiver, filter, this.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
            }
            isRegister = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws if the receiver is not registered; the catch keeps that from
        // breaking teardown.
        try {
            if (isRegister) {
                if (receiver != null) {
                    this.unregisterReceiver(receiver);
                }
                // Reset so a later instance of this activity can register its own receiver.
                isRegister = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 微信支付回调
     */
    private void handleWxRetCode(int respCode) {
        // 0 maps to RESULT_OK and -1 to result code SDK_PAY_FLAG (1); -2 and any other value,
        // including the receiver's default of 100, leave the screen open.
        if (respCode == 0) { //成功
            setResult(RESULT_OK);
            finish();
        } else if (respCode == -2) {    //用户取消
        } else if (respCode == -1) {    //普通错误类型
            setResult(SDK_PAY_FLAG);
            finish();
        }
    }

    class WxPayBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // 100 is the fallback when the broadcast has no "resp" extra; handleWxRetCode
                // ignores it.
                int resp = intent.getIntExtra("resp", 100);
                GCashierActivity.this.handleWxRetCode(resp);
            }
        }
    }

    class OnLinePayItemClickListener implements AdapterView.OnItemClickListener {
        public List<PayItem> payItemList;

        public OnLinePayItemClickListener(List<PayItem> payItemList) {
            this.payItemList = payItemList;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Out-of-range positions skip the list change, but the bottom text is still
            // recomputed.
            if (position < payItemList.size()) {
                // A normal row clears every flag, then flags the tapped row, so at most one row
                // stays chosen after a tap.
                if (payItemList.get(position).itemType == 0) {
                    for (int i = 0; i < payItemList.size(); i++) {
                        payItemList.get(i).isChoose = false;
                    }
                    payItemList.get(position).isChoose = true;
                } else {
                    // The iterator's remove avoids a ConcurrentModificationException while
                    // deleting during the walk. Example: [first, third, more] tapped on "more"
                    // becomes [first, third, second]; the chosen row is unchanged.
                    Iterator<PayItem> iterator = payItemList.iterator();
                    while (iterator.hasNext()) {
                        if (1 == iterator.next().itemType) {
                            iterator.remove();
                        }
                    }
                    if (MethodUtils.isListNoEmpty(mUnShowpayItemList)) {
                        payItemList.addAll(mUnShowpayItemList);
                    }
                }
                onlinepayAdapter.refresh(payItemList);
                onlinepayAdapter.notifyDataSetChanged();
            }
            setBottomView();
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        }
    }

    private void setViewBgColor(String colorValue, View v) {
        // Accepts colours with or without "#": "FF0000" becomes "#FF0000" before parsing.
        if (!colorValue.startsWith("#")) {
            StringBuilder sb = new StringBuilder();
            sb.append("#");
            sb.append(colorValue);
            colorValue = sb.toString();
        }

        // Color.parseColor throws IllegalArgumentException on unknown formats; it is caught, so
        // the view keeps its current background.
        try {
            v.setBackgroundColor(Color.parseColor(colorValue));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * tv_pay_total颜色设置
     */
    private void setTextViewColor(String colorValue,TextView tv) {
        // Same normalisation and fallback as setViewBgColor, applied to the text colour instead of
        // the background.
        if (!colorValue.startsWith("#")) {
            StringBuilder sb = new StringBuilder();
            sb.append("#");
            sb.append(colorValue);
            colorValue = sb.toString();
        }

        try {
            tv.setTextColor(Color.parseColor(colorValue));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
