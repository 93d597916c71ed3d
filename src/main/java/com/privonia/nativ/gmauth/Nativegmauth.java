/*
 * Bridges a native login SDK to callers that want a session token. Tokens live in StoreUtils under
 * two keys: a session token and a user token. When no session token is stored, a login page is
 * opened and the result comes back through listeners built in loginConfig. The SCN cookie is
 * exchanged via TokenExchange, both tokens are stored, and the single pending callback is
 * answered. mCallBack and isLoginSuccess are shared between the calling methods and those
 * listeners, so each login-starting call replaces the pending callback and resets the flag.
 */
package com.privonia.nativ.gmauth;

import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cyroza.ecmall.business.login.LoginActivity;
import com.cyroza.ecmall.frame.image.imageload.ImageUtils;
import com.cyroza.mobile.frame.gutils.AppUtils;
import com.cyroza.mobile.frame.safe.GDXRisk;
import com.cyroza.mobile.login.LoginManager;
import com.cyroza.mobile.login.LoginResult;
import com.cyroza.mobile.login.config.LoginConfig;
import com.privonia.nativ.core.NativeModule;
import com.privonia.nativ.core.XEngineApplication;
import com.privonia.nativ.core.utils.DebugAlert;
import com.privonia.nativ.store.StoreUtils;

import java.util.HashMap;
import java.util.Map;

import module.gmauth.R;

public class Nativegmauth extends NativeModule implements IGMAuth {

    /**
     * The one pending caller for an in-flight login. A second login-starting call replaces it, so
     * only the latest caller is answered.
     */
    private CallBack mCallBack;
    /**
     * Set true once the SCN cookie arrives. The page-close listener reports failure only while it
     * is still false.
     */
    private boolean isLoginSuccess = false;
    public static final String SECRET_KEY_TOKEN = "secret_key_token";

    public static final String SECRET_KEY_USERTOKEN = "secret_key_usertoken";

    private TokenExchange mTokenExchange;

    /**
     * loginConfig runs on every call, so the login SDK is configured again each time an exchange
     * is set.
     */
    public void setTokenExchange(TokenExchange exchange){
        DebugAlert.alert(exchange,"TokenExchange cannot be null !");
        loginConfig();
        mTokenExchange = exchange;
    }

    public static final String SP_KEY_USER_INFO = "GMJUserInfo";

    private void loginConfig(){
        String key = AppUtils.getMetaDataString(XEngineApplication.getApplication(),"mcp_app_gdxrisk_appid");
        GDXRisk.init(XEngineApplication.getApplication(), key);
        final LoginConfig loginConfig = new LoginConfig();
        loginConfig.setEnableThirdLogin(false);
        loginConfig.setLoginButtonBgColor("#FFA824", "#FFA824", "#FFD34A");
        loginConfig.setButtoTextColor(R.color.white, R.color.white, R.color.white);
        // If getAppVersionName returns null, this text reads ver-vnull.
        loginConfig.setCTX("app-guomeijia|ver-v"+getAppVersionName()+"|plt-aPhone|gomehome");
        new LoginManager.Builder(XEngineApplication.getApplication())
                .debug(false)
                .setEnvironment("")
                .name("Gome")
                .uuid(null)
                .loginConfig(loginConfig)
                .loginListener(new LoginManager.LoginListener() {
                    @Override
                    public void updateResponse(LoginResult loginResult) {
                        // A successful response is ignored here, because tokens come only from the
                        // SCN cookie in updateCookie.
                        if (!loginResult.isSuccess && mCallBack != null){
                            mCallBack.onResult(-1, null);
                        }
                    }

                    @Override
                    public void updateCookie(Map<String, String> map) {
                        // Cookies without SCN are skipped, so only the SCN cookie counts as a
                        // finished login.
                        if (map == null || !map.containsKey("SCN"))return;
                        isLoginSuccess = true;
                        Log.d("login","scn received");
                        if (null == mTokenExchange) {
                            if (null != mCallBack)
                                mCallBack.onResult(-1, null);
                        } else {
                            // On code 0 both tokens are stored before the caller hears back. Any
                            // other code logs the SDK out so it does not stay logged in without
                            // tokens; the code and session token are passed on either way.
                            mTokenExchange.scnExchange(map.get("SCN"), (code, sessionToken, userToken) -> {
                                if (code == 0) {
                                    StoreUtils.put(SECRET_KEY_TOKEN, sessionToken);
                                    StoreUtils.put(SECRET_KEY_USERTOKEN, userToken);
                                }else {
                                    LoginManager.getLoginManager().logout(XEngineApplication.getApplication(), success -> {
                                    });
                                }
                                if (null != mCallBack)
                                    mCallBack.onResult(code, sessionToken);
                            });
                        }
                    }

                    @Override
                    public void updateHeader(String header) {
                    }
                })
                .loginPageCloseListener(context -> {
                    // Closing the page before an SCN arrives counts as a failed login.
                    if (mCallBack != null && !isLoginSuccess)
                        mCallBack.onResult(-1, null);
                })
                .imageDownLoadAdapter((innerContext, imgUrl, targetSize) -> {
                    // The view is returned at once while the image loads into it.
                    SimpleDraweeView simpleDraweeView = new SimpleDraweeView(XEngineApplication.getApplication());
                    ImageUtils.with(innerContext.getApplicationContext()).loadListImage(imgUrl, simpleDraweeView, targetSize);
                    return simpleDraweeView;
                }).build();

    }

    public String getAppVersionName(){

        // Any failure, including having no current activity, yields null.
        try {
            PackageInfo pi=XEngineApplication.getCurrentActivity().getPackageManager()
                    .getPackageInfo(XEngineApplication.getCurrentActivity().getPackageName(), 0);
            return pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();

        }
        return null;
    }

    @Override
    public void afterAllNativeModuleInited() {

    }

    @Override
    public String moduleId() {
        return "com.privonia.native.gmauth";
    }

    @Override
    public void getToken(CallBack callBack) {
        // A stored non-empty session token is returned at once, with no login or network call.
        String secretKeyToken = (String) StoreUtils.get(SECRET_KEY_TOKEN,null);
        if (!TextUtils.isEmpty(secretKeyToken)){
            callBack.onResult(0,secretKeyToken);
            return;
        }
        // mCallBack is set only when a login page actually opens; otherwise the caller gets -1 at
        // once.
        if (login()) {
            mCallBack = callBack;
            isLoginSuccess = false;
        }else
            callBack.onResult(-1,null);
    }

    @Override
    public void refreshToken(CallBack callBack) {
        String userToken = (String) StoreUtils.get(SECRET_KEY_USERTOKEN,null);
        // With no user token there is nothing to refresh, so this falls back to the same login
        // path as getToken.
        if(TextUtils.isEmpty(userToken)){
            if (login()){
                mCallBack = callBack;
                isLoginSuccess = false;
            }else {
                callBack.onResult(-1,null);
            }
            return;
        }

        if (mTokenExchange != null){
            mTokenExchange.refreshToken(userToken, (code, sessionToken, newUserToken) -> {
                // A successful refresh replaces both stored tokens. A failed one falls back to
                // opening the login page, which may also be refused and report -1.
                if (code == 0){
                    StoreUtils.put(SECRET_KEY_TOKEN,sessionToken);
                    StoreUtils.put(SECRET_KEY_USERTOKEN,newUserToken);
                    callBack.onResult(code,sessionToken);
                } else {
                    if (login()){
                        mCallBack = callBack;
                        isLoginSuccess = false;
                    }else {
                        callBack.onResult(-1,null);
                    }
                }
            });
        }
        else
            callBack.onResult(-1,null);
    }

    @Override
    public String getMerchantInfo() {
        return null;
    }

    @Override
    public void appLogout(CallBack back) {
        // Local tokens are cleared before the SDK logout, so isLogin turns false right away.
        StoreUtils.remove(SECRET_KEY_TOKEN);
        StoreUtils.remove(SECRET_KEY_USERTOKEN);
        LoginManager.getLoginManager().logout(XEngineApplication.getCurrentActivity(), success -> {
            if (mTokenExchange != null){
                mTokenExchange.logout((code, sessionToken, userToken) -> {
                    // The exchange's own result code is not checked; the caller always gets 0 and
                    // YES.
                    back.onResult(0,"YES");
                });
            }else {
                back.onResult(0,"YES");
            }
        });
    }

    @Override
    public String getToken() {
        // Returns a JSON object with sessionToken and userToken keys, for example
        // {"sessionToken":"a","userToken":"b"}.
        String socketKey = (String) StoreUtils.get(SECRET_KEY_TOKEN,null);
        String productKey = (String) StoreUtils.get(SECRET_KEY_USERTOKEN,null);

       if (TextUtils.isEmpty(socketKey)){
           // This starts a login without registering a callback, so its result goes to whatever
           // mCallBack holds from an earlier call.
           this.login();
           isLoginSuccess = false;
           return null;
       }

       Map<String,String> packer = new HashMap<>();
       packer.put("sessionToken",socketKey);
       packer.put("userToken",productKey);
       return JSON.toJSONString(packer);
    }

    @Override
    public void appLogin(CallBack back) {

        // The code is always 0; YES means a login page was opened, and NO means login was refused.
        if (login()) {
            isLoginSuccess = false;
            back.onResult(0,"YES");
        }
        else
            back.onResult(0,"NO");
    }

    /**
     * Logged in here means only that a session token is stored, whatever the SDK's own state.
     */
    public boolean isLogin(){
        String secretKeyToken = (String) StoreUtils.get(SECRET_KEY_TOKEN,null);
        return !TextUtils.isEmpty(secretKeyToken);
    }

    private static final int FAST_CLICK_DELAY_TIME = 1000;  // 快速点击间隔
    private static long lastClickTime;
    /**
     * Opens the login page and returns true only when the last call was at least
     * FAST_CLICK_DELAY_TIME ago, the current activity is not LoginActivity, and the SDK reports
     * not logged in. lastClickTime is updated on every call, even refused ones. For calls at t=0,
     * 600 and 1500 ms, the first passes and the second is refused (600 < 1000). The third is also
     * refused (1500 - 600 = 900).
     */
    public static boolean login() {
        boolean flag;
        long curClickTime = System.currentTimeMillis();
        if ((curClickTime - lastClickTime) >= FAST_CLICK_DELAY_TIME) {
            flag = true;

        } else {
            flag = false;
        }

        lastClickTime = curClickTime;
        if(XEngineApplication.getCurrentActivity() instanceof LoginActivity)
            flag = false;
        if (!LoginManager.getLoginManager().isLogin())
            flag = flag && true;
        else
            flag = false;

        if(flag)
            LoginManager.getLoginManager().login(XEngineApplication.getCurrentActivity());
        return flag;
    }

    @Override
    public String getUserInfo() {
        // Returns the stored user-info string, or null when none is stored.
        return (String) StoreUtils.get(SP_KEY_USER_INFO,null);
    }
}
