/*
 * Runs an in-app web page that a host app opens with a signed JSON launch payload. initData reads
 * the payload from the intent. signOpenSdk checks the required keys and the signature, then posts
 * the payload to the sign endpoint, whose reply gives the page URL and a host white list. The page
 * calls back through the GpGcoinJS bridge, and each call stores its JS callback name in the shared
 * static AppConfig.backCommandName. loadJsMethod later evaluates that callback with a JSON result,
 * and MyGMWebClient filters navigation against the white list.
 */
package com.brividex.gcoin.sdk.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.brividex.gcoin.sdk.R;
import com.brividex.gcoin.sdk.entity.BaseResultBean;
import com.brividex.gcoin.sdk.entity.FaceResult;
import com.brividex.gcoin.sdk.entity.SdkInfo;
import com.brividex.gcoin.sdk.util.AppConfig;
import com.brividex.gcoin.sdk.util.JsonUtils;
import com.brividex.gcoin.sdk.util.MethodUtils;
import com.brividex.gcoin.sdk.util.network2.api.ApiEndpoints;
import com.brividex.gcoin.sdk.util.network2.api.ApiRequest;
import com.brividex.gcoin.sdk.util.network2.api.ParamsUtil;
import com.brividex.gcoin.sdk.util.network2.callback.JsonCallBack;
import com.brividex.gcoin.sdk.util.network2.callback.LoadingCallBack;
import com.brividex.gcoin.sdk.util.network2.util.SignUtil;
import com.brividex.gcoin.sdk.view.dailog.PasswordInputDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Locale;
import java.util.Map;

/**
 * Builds on the base web activity, from which it uses wv, white_list, mContext and TAG.
 */
public class GpWebActivity extends GpBaseWebActivity {
    //请求h5页面的json字符串
    static final String OPEN_SDK_JSONDATA = "OPEN_SDK_JSONDATA";
    /**
     * Kept in a field so the verify-request callbacks can dismiss the dialog on success or refresh
     * it on failure.
     */
    private PasswordInputDialog pwdDialog;

    @Override
    protected void initData() {
        // Without an intent or a non-empty payload there is nothing to load, so the activity
        // closes at once.
        if (getIntent() != null) {
            String openSdkData = getIntent().getStringExtra(OPEN_SDK_JSONDATA);
            if (!TextUtils.isEmpty(openSdkData)) {
                signOpenSdk(openSdkData);
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    private void signOpenSdk(String jsonString) {
        // The launch JSON becomes a mutable map that is first checked and then, with common params
        // merged in, sent as the request body.
        final Map<String, Object> paramsMap = JsonUtils.jsonToMaps(jsonString);
        if (!checkParams(paramsMap)) {
            toastMsg("缺少唤起参数");
            finish();
            return;
        }
        // These statics are set before verifySign runs, and get_sdk_info later reports
        // MethodUtils.app_version back to the page.
        MethodUtils.app_version = (String) paramsMap.get("app_version");
        AppConfig.appKey = (String)paramsMap.get(AppConfig.KEY_APP_KEY);
        boolean flag = SignUtil.verifySign(jsonString,this,0);
        if(!flag){
            MethodUtils.myToast(this,mContext.getString(R.string.gpay_gcoin_verify_signature_false));
            finish();
            return;
        }
        // Common params are merged only after verification, and putAll replaces any launch key
        // that has the same name.
        paramsMap.putAll(ParamsUtil.getRequestCommonParams(mContext));
        ApiRequest.request(mContext, ApiEndpoints.OPEN_SDK_SIGN, paramsMap, new JsonCallBack<String>(mContext) {
            @Override
            public void onSuccess(String code, String data) {

                // Only a null reply closes the activity; a reply without "target_url", or with an
                // empty value, leaves it open with nothing loaded.
                if(data != null){
                    if(data.contains("target_url")){
                        String url = JsonUtils.getJsonVaule(data, "target_url");
                        // The white list is replaced rather than extended, so checkUrl accepts
                        // only hosts from the latest sign reply.
                        white_list.clear();
                        white_list.addAll(JsonUtils.jsonToList2ByKey( data, String.class,"white_list"));
                        if (!TextUtils.isEmpty(url)) {
                            // The bridge and URL filter are installed before loadUrl, so the page
                            // has gpay_gcoin_sdk available and its later navigations are filtered.
                            wv.addJavascriptInterface(new GpGcoinJS(), "gpay_gcoin_sdk");
                            wv.setWebViewClient(new MyGMWebClient());
                            wv.loadUrl(url);
                            // Reports the same URL load to the analytics tracking helper.
                            SensorsDataAutoTrackHelper.loadUrl2(wv,url);
                        }
                    }
                }else{
                    finish();
                }

            }

            @Override
            public void onFailure(String code, String data, String msg, Exception e) {
                if (!TextUtils.isEmpty(msg)) {
                    MethodUtils.myToast(GpWebActivity.this, msg);
                }
                finish();
            }
        });
    }

    /**
     * A key is rejected only when its value is null, so a key mapped to an empty value still
     * passes; all five keys must be present.
     */
    private boolean checkParams(Map<String, Object> paramsMap) {
        boolean flag = true;
        if (paramsMap.get("user_id") == null || paramsMap.get("login_name") == null || paramsMap.get("scene") == null || paramsMap.get("signature") == null || paramsMap.get("app_version")==null) {
            flag = false;
        }
        return flag;
    }

    /**
     * Only http and https URLs can pass; other schemes go to dealFail, which hands them to the
     * system. With a null or empty white list every http(s) URL passes; otherwise the host must
     * match at least one entry.
     */
    private boolean checkUrl(String url) {
        boolean result = false;
        if (url.startsWith("http://") || url.startsWith("https://")) {
            if (white_list == null || white_list.isEmpty()) {
                return true;
            } else {
                for (int i = 0; i < white_list.size(); i++) {
                    if (matchesWhiteListHost(url, white_list.get(i))) {
                        return true;
                    }
                }
            }
        }
        return result;
    }

    private boolean matchesWhiteListHost(String url, String entry) {
        if (TextUtils.isEmpty(entry)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        String allowed = entry.contains("://") ? Uri.parse(entry).getHost() : Uri.parse("http://" + entry).getHost();
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(allowed)) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        allowed = allowed.toLowerCase(Locale.ROOT);
        // Stripping the leading dot makes ".foo.bar" and "foo.bar" behave the same; an entry of
        // just "." becomes empty and matches nothing.
        if (allowed.startsWith(".")) {
            allowed = allowed.substring(1);
        }
        if (allowed.isEmpty()) {
            return false;
        }
        return host.equals(allowed) || host.endsWith("." + allowed);
    }

    /**
     * A rejected web URL is logged and reported with a toast. A rejected non-web URL is handed to
     * an ACTION_VIEW intent for another app, and any launch error, such as having no handler, is
     * caught and printed.
     */
    private void dealFail(String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            MethodUtils.e(url);
            MethodUtils.myToast(mContext, "非法访问");
        } else {
            try {
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Both overloads return true to cancel a rejected URL and false to let the WebView load it;
     * the String overload serves older platform versions and the request overload serves newer
     * ones.
     */
    class MyGMWebClient extends GmWebClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            MethodUtils.e(TAG, "shouldOverrideUrlLoading_WebResourceRequest: " + request.getUrl().toString());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (!checkUrl(request.getUrl().toString())) {
                    dealFail(request.getUrl().toString());
                    return true;
                }
            } else {
                if (!checkUrl(request.toString())) {
                    dealFail(request.toString());
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            MethodUtils.e(TAG, "shouldOverrideUrlLoading:_url " + url);
            if (!checkUrl(url)) {
                dealFail(url);
                return true;
            }
            return false;
        }
    }


    /**
     * The WebView calls these methods on a background thread, which is why UI work here goes
     * through runOnUiThread. Most handlers require the raw JSON to contain back_command_name and
     * store its value as the callback name for the reply.
     */
    class GpGcoinJS {

        /**
         * h5调用该接口获得人脸
         *
         * @param json h5传入的json字符串
         */
        @JavascriptInterface
        public void get_face_auth(String json) {
            MethodUtils.e(TAG, "get_face_auth: " + json);
            // checkParams returns true when the JSON is rejected, so true means stop; it has
            // already sent the failure to the page.
            if (isContainsMethod(json)) {
                //检查h5唤起参数是否合法
                if (checkParams(json)) {
                    return;
                }
                // This overwrites the shared callback name, so a reply to an earlier call that
                // arrives later goes to this newer callback.
                AppConfig.backCommandName = JsonUtils.getJsonVaule(json, "back_command_name");
                Bundle bundle = new Bundle();
                bundle.putString("h5_js_str", json);
            } else {
                jsFail(getString(R.string.gpay_gcoin_lose_method_param));
            }
        }

        /**
         * h5调用该接口验证密码
         *
         * @param json h5传入的json字符串
         */
        @JavascriptInterface
        public void get_password_auth(String json) {
            MethodUtils.e(TAG, "get_password_auth: " + json);
            if (isContainsMethod(json)) {
                if (checkParams(json)) {
                    return;
                }
                AppConfig.backCommandName = JsonUtils.getJsonVaule(json, "back_command_name");
                //弹出密码输入框,输入密码
                final Map<String, Object> paramsMap = JsonUtils.jsonToMaps(json);
                // false asks for password-only verification; get_face_and_password_auth passes
                // true.
                toVerifyPassWord(paramsMap, json, false);
            } else {
                jsFail(getString(R.string.gpay_gcoin_lose_method_param));
            }
        }


        /**
         * h5调用该接口获得人脸和验证密码
         *
         * @param json h5传入的json字符串
         */
        @JavascriptInterface
        public void get_face_and_password_auth(String json) {
            MethodUtils.e(TAG, "get_face_and_password_auth: " + json);
            if (isContainsMethod(json)) {
                if (checkParams(json)) {
                    return;
                }
                AppConfig.backCommandName = JsonUtils.getJsonVaule(json, "back_command_name");
                final Map<String, Object> paramsMap = JsonUtils.jsonToMaps(json);
                toVerifyPassWord(paramsMap, json, true);
            } else {
                jsFail(getString(R.string.gpay_gcoin_lose_method_param));
            }
        }

        /**
         * 获得sdk基本信息
         *
         * @param json
         */
        @JavascriptInterface
        public void get_sdk_info(String json) {
            // When the JSON lacks back_command_name the call is ignored and no reply is sent,
            // unlike the handlers that reply through jsFail.
            if (isContainsMethod(json)) {
                AppConfig.backCommandName = JsonUtils.getJsonVaule(json, "back_command_name");
                SdkInfo sdkInfo = new SdkInfo();
                //获取版本号信息
                sdkInfo.setApp_version(MethodUtils.app_version);
                // The SDK version is fixed in code, while the app version comes from the launch
                // payload stored by signOpenSdk.
                sdkInfo.setSdk_version("1.1.0");
                sdkInfo.setReturn_code("00");
                sdkInfo.setReturn_msg("成功");
                loadJsMethod(JsonUtils.jsonString(sdkInfo));
            }
        }

        /**
         * h5 调用该接口获得身份证照片
         *
         * @param json
         */
        @JavascriptInterface
        public void get_id_card(String json) {
            MethodUtils.e(json);
            if (isContainsMethod(json)) {
                AppConfig.backCommandName = JsonUtils.getJsonVaule(json, "back_command_name");
                String type = JsonUtils.getJsonVaule(json, "type");
                boolean isBehind = false;
                // Only type "2" sets isBehind; any other value, an empty one or a missing one
                // leaves it false.
                if (!TextUtils.isEmpty(type) && "2".equals(type)) {
                    isBehind = true;
                } else {
                    isBehind = false;
                }
                Bundle bundle = new Bundle();
                bundle.putBoolean("isBehind", isBehind);
            } else {
                jsFail(getString(R.string.gpay_gcoin_lose_method_param));
            }
        }

        /**
         * 银行卡信息接口，暂无实现
         *
         * @param json
         */
        @JavascriptInterface
        public void get_bank_card(String json) {
        }

        @JavascriptInterface
        public void back_action(String json) {
            // Closes the page without sending any reply, whatever the JSON holds.
            finish();
        }

        /**
         * 修改密码
         *
         * @param json
         */
        @JavascriptInterface
        public void pay_password_update(String json) {
            if (isContainsMethod(json)) {
                if (checkParams(json)) {
                    return;
                }
                AppConfig.backCommandName = JsonUtils.getJsonVaule(json, "back_command_name");
                Bundle bundle = new Bundle();
                bundle.putString("h5_js_str", json);
                //进入修改密码
                SDKInvokeUpUtil.invokeUpModifyPayPass(GpWebActivity.this, bundle, 1003);
            } else {
                jsFail(getString(R.string.gpay_gcoin_lose_method_param));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // RESULT_OK is reported to the page as code "00"; any other result, including backing
            // out, is reported as the failure "取消" through jsFail.
            case 1003:
                if (resultCode == RESULT_OK) {
                    FaceResult faceResult = new FaceResult();
                    faceResult.setReturn_code("00");
                    faceResult.setReturn_msg("成功");
                    loadJsMethod(JsonUtils.jsonString(faceResult));
                } else {
                    jsFail("取消");
                }
                break;
        }
    }

    /**
     * Every failure reply uses return code "01" with the given message, or a default string
     * resource when the message is empty.
     */
    private void jsFail(String msg) {
        BaseResultBean baseResultBean = new BaseResultBean();
        baseResultBean.setReturn_code("01");
        baseResultBean.setReturn_msg(TextUtils.isEmpty(msg) ? getString(R.string.gpay_gcoin_error_unknow) : msg);
        loadJsMethod(JsonUtils.jsonString(baseResultBean));
    }

    private void toVerifyPassWord(final Map<String, Object> paramsMap, final String originalData, final boolean isVerifyFace) {

        // Dialog creation is posted to the UI thread because the callers are bridge methods
        // running off it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
        // When input finishes, the password and the long from onFinish, as a decimal string, are
        // sent for verification; the dialog stays open until the request settles.
        pwdDialog = new PasswordInputDialog(mContext) {
            @Override
            public void onFinish(String psw, long prikey) {
                super.onFinish(psw, prikey);
                jumpToVerifyPass(psw, String.valueOf(prikey), paramsMap, originalData, isVerifyFace);
            }
        };
        pwdDialog.show();
        // If the dialog closes while the static PasswordInputDialog.hasInputFinish flag is still
        // false, the page receives a cancel failure.
        pwdDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                MethodUtils.e("--pwdDialog_onDismiss" + PasswordInputDialog.hasInputFinish);
                if (!PasswordInputDialog.hasInputFinish) {
                    jsFail("验秘取消");
                }
            }
        });
            }
        });
    }

    private void jumpToVerifyPass(String pwd, String prikey, final Map<String, Object> paramsMap, final String originalData, final boolean isVerifyFace) {
        // The password, the key and encrypt type "03" are added to the map built from the page's
        // JSON, then the common params; putAll overwrites same-named keys.
        paramsMap.put("paypass", pwd);
        paramsMap.put("privkey", prikey);
        paramsMap.put("encrypt_type", "03");
        paramsMap.putAll(ParamsUtil.getRequestCommonParams(mContext));
        ApiRequest.request(mContext, ApiEndpoints.PAY_PASSWORD_VERIFY, paramsMap, new LoadingCallBack<String>(mContext) {
            @Override
            public void onSuccess(String code, String data) {
                //关闭输入密码弹框
                if (pwdDialog != null && pwdDialog.isShowing()) {
                    // Success closes the dialog before the reply is built.
                    pwdDialog.dismiss();
                }
                // Non-empty pay_order_number and pay_order_id values from the reply are copied
                // into the result, and the result is always sent with code "00".
                FaceResult faceResult = new FaceResult();
                if (data.contains("pay_order_number")) {
                    String payOrderNumber = JsonUtils.getJsonVaule(data, "pay_order_number");
                    if (!TextUtils.isEmpty(payOrderNumber)) {
                        faceResult.setPay_order_number(payOrderNumber);
                    }
                }

                if (data.contains("pay_order_id")) {
                    String payOrderId = JsonUtils.getJsonVaule(data, "pay_order_id");
                    if (!TextUtils.isEmpty(payOrderId)) {
                        faceResult.setPay_order_id(payOrderId);
                    }
                }

                faceResult.setReturn_code("00");
                faceResult.setReturn_msg("成功");
                loadJsMethod(JsonUtils.jsonString(faceResult));
            }

            @Override
            public void onFailure(String code, String data, String msg, Exception e) {
                MethodUtils.e(code);
                // On failure the server message is toasted and the open dialog is refreshed rather
                // than closed; nothing is sent to the page at this step.
                toastMsg(msg);
                //刷新输入密码弹框
                if (pwdDialog != null && pwdDialog.isShowing()) {
                    pwdDialog.refresh();
                }
            }
        });
    }

    private void toastMsg(final String msg) {
        // Null or empty messages are dropped; toasts are posted to the UI thread because some
        // callers run on bridge threads.
        if (TextUtils.isEmpty(msg)) return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MethodUtils.myToast(mContext, msg);
            }
        });
    }

    /**
     * A plain substring test on the raw text rather than a JSON key lookup, so a value that
     * contains "back_command_name" also passes.
     */
    boolean isContainsMethod(String param) {
        return !TextUtils.isEmpty(param) && param.contains("back_command_name");
    }

    private void loadJsMethod(final String jsonStr) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The reply becomes a single-quoted string argument to the function named by the
                // shared callback name; for example, callback "cb" and {"return_code":"00"} give
                // javascript:cb('{"return_code":"00"}').
                String url = "javascript:" + AppConfig.backCommandName + "('" + jsonStr + "')";
                MethodUtils.e(TAG, "onActivityResult: --------->" + url);
                wv.loadUrl(url);
                SensorsDataAutoTrackHelper.loadUrl2(wv,url);
            }
        });
    }

    /**
     * Returns true when the JSON is rejected, the opposite sense of the map-based checkParams.
     * login_name is checked before user_id, so only the first missing key is reported, as both a
     * toast and a jsFail reply.
     */
    private boolean checkParams(String jsonStr) {
        String loginName = JsonUtils.getJsonVaule(jsonStr, "login_name");
        if (TextUtils.isEmpty(loginName)) {
            toastMsg("缺少login_name");
            jsFail("缺少login_name");
            return true;
        }

        String id = JsonUtils.getJsonVaule(jsonStr, "user_id");
        if (TextUtils.isEmpty(id)) {
            toastMsg("缺少user_id");
            jsFail("缺少user_id");
            return true;
        }
        return false;
    }
}
