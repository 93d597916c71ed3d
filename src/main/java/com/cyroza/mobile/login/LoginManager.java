/*
 * Configures and runs login for the app as a process-wide singleton, built through the nested
 * Builder, which checks the app name and LoginConfig, sets up shared modules, resolves the login
 * app id and starts one-key preparation when no user profile is stored. Each login entry point
 * goes through handleChargeOneKeyLoginPage. It uses the cached server flag, SDK support and
 * prefetched mobile info to open OneKeyLoginActivity, re-run checks, or fall back to
 * LoginActivity. Async tasks and a background HandlerThread share static and instance fields, and
 * a 10-second timer on workHandler falls back if no screen opened.
 */
package com.cyroza.mobile.login;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.cyroza.ecmall.business.login.LoginActivity;
import com.cyroza.ecmall.business.login.onekey.bean.MobilePreInfoWrapper;
import com.cyroza.ecmall.business.login.callback.LoginCallback;
import com.cyroza.ecmall.business.login.onekey.service.OneKeyLoginInitCallback;
import com.cyroza.ecmall.business.login.onekey.service.OneKeyLoginService;
import com.cyroza.ecmall.business.login.onekey.service.OneKeyLoginTokenCallback;
import com.cyroza.ecmall.business.login.bean.CheckOneKeyLoginValidationResult;
import com.cyroza.ecmall.business.login.bean.UserProfile;
import com.cyroza.ecmall.business.login.task.AutoLoginTask;
import com.cyroza.ecmall.business.login.task.OneKeyLoginValidationTask;
import com.cyroza.ecmall.business.login.task.LoginOutTask;
import com.cyroza.ecmall.business.login.ui.activity.OneKeyLoginActivity;
import com.cyroza.ecmall.business.login.util.LoginAccountInfoConstants;
import com.cyroza.ecmall.business.login.util.LoginUtils;
import com.cyroza.ecmall.business.login.util.OneKeyLoginAnalysisUtil;
import com.cyroza.ecmall.core.app.AppConfig;
import com.cyroza.ecmall.core.app.GlobalApplication_;
import com.cyroza.ecmall.core.app.GlobalConfig;
import com.cyroza.ecmall.core.http.GHeaderInfo;
import com.cyroza.ecmall.core.http.interceptor.AppInterceptor;
import com.cyroza.ecmall.core.http.interceptor.CookieInterceptor;
import com.cyroza.ecmall.core.http.interceptor.PlusSignInterceptor;
import com.cyroza.ecmall.core.task.DeviceInfoTask;
import com.cyroza.ecmall.core.task.response.DeviceInfoResponse;
import com.cyroza.ecmall.core.util.BDebug;
import com.cyroza.ecmall.core.util.DeviceFingerHelper;
import com.cyroza.ecmall.core.util.WapUaUtils;
import com.cyroza.ecmall.core.util.device.MobileDeviceUtil;
import com.cyroza.ecmall.core.util.storage.PreferenceUtils;
import com.cyroza.ecmall.core.util.view.LoadingDialog;
import com.cyroza.ecmall.frame.app.GFrameApp;
import com.cyroza.ecmall.frame.http.core.GHttp;
import com.cyroza.ecmall.frame.http.core.OkHttpStack;
import com.cyroza.ecmall.frame.http.internal.GHttpManager;
import com.cyroza.ecmall.frame.http.internal.config.HttpManagerConfig;
import com.cyroza.ecmall.frame.http.utils.GHttpUtils;
import com.cyroza.ecmall.login.R;
import com.cyroza.ecmall.login.auth.AuthLoginManager;
import com.cyroza.mobile.frame.gsecret.GSecret;
import com.cyroza.mobile.frame.gutils.AppUtils;
import com.cyroza.mobile.frame.gutils.NetUtils;
import com.cyroza.mobile.frame.gutils.ScreenUtils;
import com.cyroza.mobile.login.config.BaseLoginConfig;
import com.cyroza.mobile.login.config.LoginConfig;
import com.cyroza.mobile.login.config.QQLoginConfig;
import com.cyroza.mobile.login.config.WechatLoginConfig;
import com.cyroza.mobile.login.config.WeiboLoginConfig;
import com.cyroza.mobile.widget.toast.ToastUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.OkHttpClient;

public class LoginManager implements LoginManagerInter {

    /**
     * Runs its tasks on the "oneKeyLoginThread" looper started in the constructor. Every new
     * LoginManager replaces it, and jumpToOriginLoginPage clears all of its pending tasks at once,
     * including the 10-second fallback and any delayed re-check.
     */
    public static Handler workHandler;
    private boolean isDebug;
    /**
     * Set by Builder.name only when the app name exactly matches one of two fixed strings. When
     * true, build skips toast, preference, cookie, HTTP and device-fingerprint setup and leaves
     * AppConfig.DEBUG untouched.
     */
    private boolean isGomeApp;
    private boolean isOpenPhoneLogin = false;
    /**
     * Holds "0", "1" or "2" after setEnvironment and getEnvironment. It picks both the meta-data
     * key for the app id and the RSA key asset name.
     */
    private String environment;
    private String mAppID;
    private String mAppName;
    private String mUuid;
    private String mWebViewUa;
    private String rsaPublicKey;
    private String urlScheme;
    private boolean showDefaultAuthIcon = true;
    private OkHttpClient mHttpClient;
    private Application mContext;
    private GlobalLogoutListener mGlobalLogoutListener;
    private LoginPageCloseListener loginPageCloseListener;
    private LoginListener mLoginListener;
    private LoginBangBangListener mLoginBangBangListener;
    private GomeAuthListener mGomeAuthListener;
    private LoginConfig mConfig;
    private ThirdLoginIconAdapter mImageDownLoadAdapter;
    /**
     * Assigned in the constructor, so the singleton exists as soon as a Builder is created, before
     * build validates anything. initCookies depends on this because it calls getLoginManager while
     * build is still running.
     */
    private static LoginManager mLoginManager;
    public static final String TAG = "LoginDataManager";
    /**
     * Last non-null server answer from either validation task; a null answer leaves the previous
     * value in place.
     */
    public CheckOneKeyLoginValidationResult checkOneKeyLoginValidationResult;
    private OneKeyLoginService oneKeyLoginManager;
    /**
     * Starts empty and is replaced only by a non-empty appid from a server answer. Both SDK init
     * paths pass its current value.
     */
    public String oneKeyLoginAppId = "";
    private boolean enableSensorAnalysisLog = true;

    /**
     * Owns the looper behind workHandler; it is started once per LoginManager instance.
     */
    private HandlerThread handlerThread;

    public boolean isGomeApp() {
        return isGomeApp;
    }

    /**
     * Like the other mConfig getters, this needs loginConfig to have been set; build throws
     * earlier when it was not.
     */
    public boolean isEnableThirdLogin() {
        return mConfig.isEnableThirdLogin();
    }

    public boolean isOpenUserNameLogin() {
        return mConfig.isOpenUserNameLogin();
    }

    public boolean isOpenMobileOneKeyLogin() {
        return mConfig.isOpenMobileOneKeyLogin();
    }

    public boolean isOpenPhoneMessageLogin() {
        return mConfig.isOpenPhoneMessageLogin();
    }

    /**
     * True only when user-name login is on and SMS login is off. For example, both on gives false,
     * and user-name on with SMS off gives true.
     */
    public boolean isOpenOnlyUserNameLogin() {
        return isOpenUserNameLogin() && !isOpenPhoneMessageLogin();
    }

    /**
     * Mirror of isOpenOnlyUserNameLogin: true only for SMS on and user-name off.
     */
    public boolean isOpenOnlyPhoneMessageLogin() {
        return !isOpenUserNameLogin() && isOpenPhoneMessageLogin();
    }

    public boolean isOpenRegister() {
        return mConfig.isOpenRegister();
    }

    public boolean isOpenPhoneLogin() {
        return isOpenPhoneLogin;
    }

    /**
     * Private so that instances come from the Builder. It publishes itself as the singleton and
     * starts the background thread before any option is set.
     */
    private LoginManager(Application context) {
        this.mContext = context;
        mLoginManager = this;
        handlerThread = new HandlerThread("oneKeyLoginThread");
        handlerThread.start();
        workHandler = new Handler(handlerThread.getLooper());
    }

    /**
     * 获取LoginManager对象 new LoginManager.Builder(application).build();
     *
     * @return LoginManager
     */
    public static LoginManager getLoginManager() {
        // Throws IllegalArgumentException when no Builder has been constructed in this process
        // yet.
        if (mLoginManager == null) {
            throw new IllegalArgumentException("LoginDataManager not init !!!");
        }
        return mLoginManager;
    }

    /**
     * 重新设置LoginManager实例
     *
     * @param loginManager LoginManager
     */
    public static void createLoginManager(LoginManager loginManager) {
        // Swaps the singleton directly, without the checks and module setup that Builder.build
        // performs.
        mLoginManager = loginManager;
    }

    /**
     * use Builder create LoginManager
     *
     * @see LoginManager.Builder
     */
    public static final class Builder {
        /**
         * Each setter writes straight into this instance. loginConfig must be called before build
         * because build, getAppKey and initCookies all read mConfig.
         */
        LoginManager manager;

        public Builder(Application context) {
            manager = new LoginManager(context);
        }

        /**
         * 设置是否调试模式
         *
         * @param isDebug true开启调试模式，false关闭调试模式
         */
        public Builder debug(boolean isDebug) {
            // Passing false also sets the global GFrameApp.isPrd flag to true; passing true leaves
            // that flag as it was.
            manager.isDebug = isDebug;
            if (!isDebug) {
                GFrameApp.isPrd = true;
            }
            return this;
        }

        /**
         * 是否显示授权登录图标
         *
         * @param show true显示授权登录图标，false关闭授权登录图标
         */
        public Builder showDefaultAuthIcon(boolean show) {
            manager.showDefaultAuthIcon = show;
            return this;
        }

        /**
         * 设置授权登录渠道的回调
         *
         * @param path 授权登录回调的urlScheme
         */
        public Builder urlScheme(String path) {
            manager.urlScheme = path;
            return this;
        }

        /**
         * 设置是否支持手机号登录
         */
        public Builder openPhoneLogin(boolean isOpen) {
            manager.isOpenPhoneLogin = isOpen;
            return this;
        }

        /**
         * 根据实际环境传入，格式如 PRD-xxx、PRE-xxx，取“-”前的部分判断环境
         */
        public Builder setEnvironment(String environment) {
            // Empty input gives "0" in debug builds and "2" otherwise. A release build always gets
            // "2", whatever the input.
            if (TextUtils.isEmpty(environment)) {
                if (AppConfig.DEBUG) {
                    manager.environment = "0";
                } else {
                    manager.environment = "2";
                }
            } else {
                if (AppConfig.DEBUG) {
                    // Only the text before the first "-" is compared. For example, "PRE-02" gives
                    // "PRE" and "1", "PRD-x" gives "2", and "UAT" with no dash is compared whole
                    // and gives "0".
                    String[] environmentStr = environment.split("-");
                    String environmentStrInfo = environmentStr[0];
                    if ("PRD".equals(environmentStrInfo)) {
                        manager.environment = "2";
                    } else if ("PRE".equals(environmentStrInfo)) {
                        manager.environment = "1";
                    } else {
                        manager.environment = "0";
                    }
                } else {
                    manager.environment = "2";
                }
            }
            return this;
        }

        /**
         * 应用Name
         */
        public Builder name(String appName) {
            manager.mAppName = appName;
            // Case-sensitive exact match; any other name leaves isGomeApp false, so build runs the
            // full module setup.
            manager.isGomeApp = "GomePlus".equals(appName)
                    || "GomeBangBang".equals(appName);
            return this;
        }

        /**
         * 应用UUID， 没有可不传
         */
        public Builder uuid(String uuid) {
            manager.mUuid = uuid;
            return this;
        }

        /**
         * 登录SDK的appId
         */
        private String getAppKey(Context context, String environment) {
            // An app id in the config wins. Otherwise a manifest meta-data key is chosen by
            // environment: "2" uses mcp_app_key, "0" the UAT key and "1" the pre key. Any other
            // value falls back to mcp_app_key.
            if (!TextUtils.isEmpty(this.manager.mConfig.getLoginAppID())) {
                return this.manager.mConfig.getLoginAppID();
            }
            String mcpAppKey = AppUtils.getMetaDataString(context, "mcp_app_key");
            if ("2".equals(environment)) {
                return mcpAppKey;
            }
            if ("0".equals(environment)) {
                return AppUtils.getMetaDataString(context, "mcp_app_key_login_uat");
            }
            if ("1".equals(environment)) {
                return AppUtils.getMetaDataString(context, "mcp_app_key_pre");
            }
            return mcpAppKey;
        }

        /**
         * 设置登录配置文件
         */
        public Builder loginConfig(LoginConfig loginConfig) {
            // Each key takes the config value when it is non-empty and the GSecret default
            // otherwise. All keys are written into the LoginAccountInfoConstants singleton right
            // away, before build runs. A null config throws at once.
            if (loginConfig != null) {
                manager.mConfig = loginConfig;
                LoginAccountInfoConstants.getInstance().loginKey = TextUtils.isEmpty(loginConfig.loginKey)
                        ? GSecret.getInstance().loginKey() : loginConfig.loginKey;
                LoginAccountInfoConstants.getInstance().loginDesKey = TextUtils.isEmpty(loginConfig.loginDesKey)
                        ? GSecret.getInstance().loginDesKey() : loginConfig.loginDesKey;
                LoginAccountInfoConstants.getInstance().privateKey = TextUtils.isEmpty(loginConfig.privateKey)
                                ? GSecret.getInstance().loginPrivatekey()
                                : loginConfig.privateKey;
                LoginAccountInfoConstants.getInstance().findPasswordKey = TextUtils.isEmpty(loginConfig.findPasswordKey)
                                ? GSecret.getInstance().findPasswordKey()
                                : loginConfig.findPasswordKey;
                LoginAccountInfoConstants.getInstance().fastLoginAesKey = TextUtils.isEmpty(loginConfig.fastLoginAesKey)
                                ? GSecret.getInstance().fastLoginAesKey()
                                : loginConfig.fastLoginAesKey;
                LoginAccountInfoConstants.getInstance().fastLoginMd5Key = TextUtils.isEmpty(loginConfig.fastLoginMd5Key)
                                ? GSecret.getInstance().fastLoginMd5Key()
                                : loginConfig.fastLoginMd5Key;
                LoginAccountInfoConstants.getInstance().newRegisterAesKey = TextUtils.isEmpty(loginConfig.newRegisterAesKey)
                                ? GSecret.getInstance().newRegisterAesKey()
                                : loginConfig.newRegisterAesKey;
                LoginAccountInfoConstants.getInstance().newRegisterMd5Key = TextUtils.isEmpty(loginConfig.newRegisterMd5Key)
                                ? GSecret.getInstance().newRegisterMd5Key()
                                : loginConfig.newRegisterMd5Key;
                LoginAccountInfoConstants.getInstance().jumpInterest = loginConfig.jumpInterest;
            } else {
                throw new IllegalArgumentException("LoginConfig not is null !!!");
            }
            return this;
        }

        /**
         * 设置第三方登录配置文件
         */
        public Builder thirdPartyLoginConfig(List<BaseLoginConfig> configList) {
            // A null or empty list only logs. Each entry is matched on its concrete type, other
            // BaseLoginConfig subclasses are ignored, and a later entry of the same type
            // overwrites an earlier one.
            if (configList == null || configList.isEmpty()) {
                Log.e(TAG, "thirdPartyLoginConfig is null or empty !!!");
                return this;
            }

            for (BaseLoginConfig baseLoginConfig : configList) {
                if (baseLoginConfig instanceof QQLoginConfig) {
                    QQLoginConfig qqConfig = (QQLoginConfig) baseLoginConfig;
                    LoginAccountInfoConstants.getInstance().qqAppid = qqConfig.qqAppid;
                    LoginAccountInfoConstants.getInstance().qqScope = qqConfig.qqScope;
                } else if (baseLoginConfig instanceof WechatLoginConfig) {
                    WechatLoginConfig wechatConfig = (WechatLoginConfig) baseLoginConfig;
                    LoginAccountInfoConstants.getInstance().weixinAppid = wechatConfig.weixinAppid;
                } else if (baseLoginConfig instanceof WeiboLoginConfig) {
                    WeiboLoginConfig weiboConfig = (WeiboLoginConfig) baseLoginConfig;
                    LoginAccountInfoConstants.getInstance().weiboAppKey = weiboConfig.appKey;
                    LoginAccountInfoConstants.getInstance().weiboRedirectUrl = weiboConfig.redirectUrl;
                    LoginAccountInfoConstants.getInstance().weiboScope = weiboConfig.scope;
                }
            }
            return this;
        }

        /**
         * 设置cookie
         */
        public Builder cookie(HashMap<String, String> cookiemap) {
            // Merges into the global cookie map now and also persists the given map under
            // "gome_cookie", which initCookies reads during build. A null or empty map changes
            // nothing.
            if (cookiemap != null && !cookiemap.isEmpty()) {
                GlobalConfig.getInstance().cookieMap.putAll(cookiemap);
                PreferenceUtils.setObjectInfo(cookiemap,
                        "gome_cookie");
            }
            return this;
        }

        /**
         * 设置主工程的OkHttpClient
         */
        public Builder client(OkHttpClient okHttpClient) {
            // When set, initHttp wires this client into GHttp as it is and builds none of its own
            // interceptors.
            manager.mHttpClient = okHttpClient;
            return this;
        }

        /**
         * 独立SDK加载第三方登录Icon的回调
         */
        public Builder imageDownLoadAdapter(ThirdLoginIconAdapter thirdLoginIconAdapter) {
            manager.mImageDownLoadAdapter = thirdLoginIconAdapter;
            return this;
        }

        /**
         * 设置登录成功后的相关数据的回调
         */
        public Builder loginListener(LoginListener loginListener) {
            manager.mLoginListener = loginListener;
            return this;
        }

        /**
         * 全局登出后的监听
         */
        public Builder globalLogoutListener(GlobalLogoutListener listener) {
            manager.mGlobalLogoutListener = listener;
            return this;
        }

        /**
         * 全局登录页面关闭的监听
         */
        public Builder loginPageCloseListener(LoginPageCloseListener listener) {
            manager.loginPageCloseListener = listener;
            return this;
        }

        /**
         * 设置授权登录渠道的状态回调
         */
        public Builder gomeAuthListener(GomeAuthListener listener) {
            manager.mGomeAuthListener = listener;
            return this;
        }

        /**
         * 帮帮登录
         */
        public Builder bangbangLoginListener(LoginBangBangListener listener) {
            manager.mLoginBangBangListener = listener;
            return this;
        }

        /**
         * 一键登录
         *
         * @param loginService 一键登录服务的封装类，需实现 OneKeyLoginService 接口
         */
        public Builder oneKeyLogin(OneKeyLoginService loginService) {
            // Without a service, prepareMobileOneKeyLoginValidation does nothing, and every branch
            // of handleChargeOneKeyLoginPage ends in skipOneKeyLogin.
            manager.oneKeyLoginManager = loginService;
            return this;
        }

        /**
         * 开启神策一键登录统计
         *
         * @param isEnableSensorAnalysisLog true 开启神策统计 false 关闭神策统计(默认开启)
         */
        public Builder enableSensorAnalysisLog(boolean isEnableSensorAnalysisLog) {
            manager.enableSensorAnalysisLog = isEnableSensorAnalysisLog;
            return this;
        }

        /**
         * create LoginManager
         *
         * @return LoginManager
         */
        public LoginManager build() {
            // 检查AppName
            if (TextUtils.isEmpty(manager.mAppName)) {
                // Checked first, because the web UA, initHttp's user agent and isGomeApp all come
                // from the name.
                throw new IllegalArgumentException("AppName not init !!!");
            }
            // 检查LoginConfig
            if (manager.mConfig == null) {
                // getAppKey, initCookies and the one-key checks all read mConfig, so without it
                // build stops here.
                throw new IllegalArgumentException("LoginConfig not init !!!");
            }
            // 初始化各个模块
            if (!manager.isGomeApp) {
                // Order matters in this block: the application context and preferences come first,
                // then cookies, which read preferences and the singleton's config, then HTTP and
                // the device fingerprint task.
                if (GlobalApplication_.mDemoApp_ == null) {
                    GlobalApplication_.mDemoApp_ = manager.mContext;
                }
                // Set before getEnvironment and getAppKey below, which read AppConfig.DEBUG to
                // pick the environment code.
                AppConfig.DEBUG = manager.isDebug;
                ToastUtils.init(manager.mContext);
                PreferenceUtils.getSharePreferfence(manager.mContext);
                // Runs before initHttp so the global cookie map is already filled when the HTTP
                // stack is created.
                initCookies();
                initHttp();
                initDeviceFingerprint();
            } else {
                BDebug.w(TAG, "示例商城app正在使用登录SDK，toast、sp、cookies、http等模块不进行init");
            }

            // 如果appId为空抛出异常
            manager.mAppID = getAppKey(manager.mContext, manager.getEnvironment());
            // getEnvironment also writes the normalized code back into the environment field, so
            // the later getRsaPublicKeyPath sees "0", "1" or "2". The build fails when neither the
            // config nor the chosen meta-data key yields an id.
            if (TextUtils.isEmpty(manager.mAppID)) {
                throw new IllegalArgumentException("AppID is null !!!");
            }
            // 设置WebViwUa
            String version = MobileDeviceUtil.getInstance(manager.mContext).getVersonCode();
            // The web user agent is made from the app name and the device utility's version code.
            // getWebViewUa serves it unchanged.
            manager.mWebViewUa = WapUaUtils.createWebUa(manager.mContext, manager.mAppName, version);
            // 设置uuid
            initUUID();
            // 设置AuthLoginManager
            new AuthLoginManager.Builder(manager.mContext)
                    .debug(manager.isDebug)
                    .loginAppid(manager.mAppID)
                    .urlScheme(manager.urlScheme)
                    .rsaPublicKeyPath(getRsaPublicKeyPath())
                    .gomeAuthListener(
                            new AuthLoginManager.GomeAuthListener() {

                                @Override
                                public void gomeAppNotInstalled(Context context) {
                                    if (manager.mGomeAuthListener != null) {
                                        manager.mGomeAuthListener.gomeAppNotInstalled(context);
                                    }
                                }

                                @Override
                                public void authLoginNotSupported(Context context) {
                                    if (manager.mGomeAuthListener != null) {
                                        manager.mGomeAuthListener.authLoginNotSupported(context);
                                    }
                                }
                            }).build();

            // 未登录时，先验证一键登录支持并预取号
            checkNeedPrepareOneKeyLogin();

            // Runs last, so the core LoginUtils is only pointed at this manager when every earlier
            // step succeeded. An exception above still leaves the singleton set by the
            // constructor.
            com.cyroza.ecmall.core.util.LoginUtils.setLoginManagerInterface(manager);
            return manager;
        }

        /**
         * A missing "user_info" object or an empty profileId counts as logged out and schedules
         * one-key preparation. Preferences are initialized here again because build skips that
         * step when isGomeApp is set.
         */
        private void checkNeedPrepareOneKeyLogin() {
            Context context = manager.mContext;
            PreferenceUtils.getSharePreferfence(context);
            UserProfile userProfile = (UserProfile) PreferenceUtils.getObjectInfo("user_info");
            if (userProfile == null || TextUtils.isEmpty(userProfile.profileId)) {
                prepareMobileOneKeyLoginValidation(manager);
            }
        }

        /**
         * A cert path from the config wins. Otherwise the asset file name follows the environment
         * code: "0" gives the UAT file, "1" the pre file, and anything else the default file.
         */
        private String getRsaPublicKeyPath() {
            String rsaPublicKey = manager.getRsaPublicKey();
            if (TextUtils.isEmpty(rsaPublicKey)) {
                if ("0".equals(manager.environment)) {
                    rsaPublicKey = "rsa_public_key_uat.der";
                } else if ("1".equals(manager.environment)) {
                    rsaPublicKey = "rsa_public_key_pre.der";
                } else {
                    rsaPublicKey = "rsa_public_key.der";
                }
            }
            if (TextUtils.isEmpty(rsaPublicKey)) {
                throw new IllegalArgumentException("RSA public key is null !!!");
            }
            return rsaPublicKey;
        }

        /**
         * An explicit uuid wins and is not persisted. Otherwise the value stored under
         * "GOME_LOGIN_SDK_UUID" is reused, and on first run a random UUID is created and stored so
         * later launches keep it.
         */
        private void initUUID() {
            String uuid = manager.mUuid;
            if (TextUtils.isEmpty(uuid)) {
                uuid = PreferenceUtils.getStringValue("GOME_LOGIN_SDK_UUID", null);
                if (TextUtils.isEmpty(uuid)) {
                    uuid = UUID.randomUUID().toString();
                    PreferenceUtils.setStringValue("GOME_LOGIN_SDK_UUID", uuid);
                }
            }
            GlobalConfig.uuid = uuid;
        }

        /**
         * The user agent has the form "android <appName> <sdk version>;". Requests go through the
         * PlusSign, App and Cookie interceptors in that order, and either client ends up as
         * GHttp's OkHttp stack.
         */
        private void initHttp() {
            final String ua =
                    String.format("android %s %s;", manager.mAppName, LoginConstants.LOG_SDK_VERSION);
            OkHttpClient client;
            if (manager.mHttpClient == null) {
                GHeaderInfo headerInfo =
                        new GHeaderInfo(manager.mContext) {
                            @Override
                            public String getUserAgent() {
                                return ua;
                            }

                            @Override
                            public String getCookieInfo() {
                                return super.getCookieInfo();
                            }
                        };
                HttpManagerConfig.Builder httpManagerConfig = HttpManagerConfig.newBuilder()
                        .addInterceptor(new PlusSignInterceptor(headerInfo))
                        .addInterceptor(new AppInterceptor(headerInfo))
                        .addInterceptor(new CookieInterceptor(headerInfo));
                client = GHttpManager.getInstance().init(manager.mContext, httpManagerConfig.build());
            } else {
                client = manager.mHttpClient;
            }
            GHttp.getInstance().initGHttp(OkHttpStack.getInstance(client));
        }

        /**
         * A non-empty stored cookie map gets the config's ctx added when that is non-empty, then
         * merges into the global map. With no stored cookies only ctx is put. When both are empty,
         * nothing changes.
         */
        private void initCookies() {
            HashMap<String, String> cookies = (HashMap<String, String>)
                    PreferenceUtils.getObjectInfo("gome_cookie");
            if ((cookies != null) && (cookies.size() > 0)) {
                if (!TextUtils.isEmpty(LoginManager.getLoginManager().getCTX())) {
                    cookies.put("ctx", LoginManager.getLoginManager().getCTX());
                }
                GlobalConfig.getInstance().cookieMap.putAll(cookies);
            } else if (!TextUtils.isEmpty(LoginManager.getLoginManager().getCTX())) {
                GlobalConfig.getInstance().cookieMap.put("ctx", LoginManager.getLoginManager().getCTX());
            }
        }

        /**
         * An empty fingerprint, or one that is exactly "|", is treated as missing and fetched
         * asynchronously. Only a successful response with data is stored; a failure leaves the
         * fingerprint unset.
         */
        private void initDeviceFingerprint() {
            // 设备指纹不存在时加载设备指纹
            String deviceFingerprint = DeviceFingerHelper.getDeviceFingerprint();
            BDebug.e(TAG, "设备指纹是否存在" + deviceFingerprint);
            if (TextUtils.isEmpty(deviceFingerprint)
                    || TextUtils.equals("|", deviceFingerprint)) {
                new DeviceInfoTask(manager.mContext.getApplicationContext(), false) {
                    @Override
                    public void onPost(boolean is, DeviceInfoResponse response, String errMsg) {
                        super.onPost(is, response, errMsg);
                        if (is && response != null) {
                            BDebug.e(TAG, "加载设备指纹成功" + response.data);
                            DeviceFingerHelper.setDeviceFingerprint(response.data);
                        }
                    }
                }.exec();
            }
        }
    }

    /**
     * 获取环境标识
     */
    public String getEnvironment() {
        // Normalizes and writes back the field. In debug, empty gives "0", "0" and "1" stay as
        // they are, and any other value becomes "2", so "5" gives "2". Outside debug the result is
        // always "2".
        if (AppConfig.DEBUG) {
            if (TextUtils.isEmpty(environment)) {
                environment = "0";
            } else if ("0".equals(environment)) {
                environment = "0";
            } else if ("1".equals(environment)) {
                environment = "1";
            } else {
                environment = "2";
            }
        } else {
            environment = "2";
        }
        return environment;
    }

    /**
     * 外界获取WebViewUa
     */
    public String getWebViewUa() {
        return mWebViewUa;
    }

    /**
     * Nothing at all happens without a registered LoginListener, not even the preference writes. A
     * non-null result is forwarded, and the token and cookies are each forwarded only when
     * non-null.
     */
    public void callGlobalLoginListener(LoginResult result, String token, Map<String, String> cookies) {
        if (mLoginListener != null) {
            if (result != null) {
                // Login type 104 skips the stored nick, type and mobile, so the previous values
                // remain. handleChargeOneKeyLoginPage later reads the stored "loginType".
                if (104 != result.loginType) {
                    /*存入登录人账号到存储*/
                    PreferenceUtils.setStringValue("loginNick", result.loginName);
                    /*存入登录帐号类型 : 普通登陆 、手机快捷登录  、微信登录等 */
                    PreferenceUtils.setIntValue("loginType", result.loginType);
                    /*存入登录人手机号到存储*/
                    PreferenceUtils.setStringValue("loginMobile", result.mobile);
                }

                mLoginListener.updateResponse(result);
            }

            if (token != null) {
                mLoginListener.updateHeader(token);
            }

            if (cookies != null) {
                mLoginListener.updateCookie(cookies);
            }
        }
    }

    /**
     * No-op when no logout listener was registered through the Builder; the two forwarders below
     * behave the same way.
     */
    public void callGlobalLogoutListener(Context context) {
        if (mGlobalLogoutListener != null) {
            mGlobalLogoutListener.onLogout(context);
        }
    }

    public void callLoginPageCloseListener(Context context) {
        if (loginPageCloseListener != null) {
            loginPageCloseListener.onLoginPageClose(context);
        }
    }

    public void callBangBangLoginListener(Context context) {
        if (mLoginBangBangListener != null) {
            mLoginBangBangListener.bangBangBinding(context);
        }
    }

    public boolean isBangBangListener() {
        return mLoginBangBangListener != null;
    }

    public boolean isLogin() {
        return GlobalConfig.isLogin;
    }

    public boolean isAutoQucikLogin() {
        // Delegates to GHeaderInfo with the application context. autoLogin returns early when this
        // is false.
        return GHeaderInfo.isAutoQucikLogin(mContext);
    }

    /**
     * 判断是否支持一键登录
     *
     * @return true 支持  false 不支持
     */
    public boolean isOneKeyLoginValidate() {
        // False when no one-key service was supplied, so callers treat one-key login as
        // unsupported.
        if (oneKeyLoginManager != null) {
            return oneKeyLoginManager.isSupportOneKeyLogin();
        }

        return false;
    }

    public MobilePreInfoWrapper getMobilePreInfo() {
        // Null without a service. handleChargeOneKeyLoginPage treats a null wrapper as
        // unsupported.
        if (oneKeyLoginManager != null) {
            return oneKeyLoginManager.getMobilePreInfo();
        }

        return null;
    }

    public OneKeyLoginService getOneKeyLoginManager() {
        return oneKeyLoginManager;
    }

    public void setOneKeyLoginManager(OneKeyLoginService oneKeyLoginManager) {
        this.oneKeyLoginManager = oneKeyLoginManager;
    }

    /**
     * 获取一键登录的Token
     */
    public void getOneKeyLoginToken(OneKeyLoginTokenCallback callback) {
        // When the service or context is missing, nothing is requested and the callback is never
        // invoked.
        if (oneKeyLoginManager != null && mContext != null) {
            oneKeyLoginManager.getLoginToken(mContext, callback);
        }
    }

    @Override
    public void login(Context context) {
        // Uses the default request code 5555 and TO_LOGIN. Passing false for useVerificationCode
        // lets a stored login type skip one-key login.
        handleChargeOneKeyLoginPage(context, new OneKeyLoginHandle(context, null, null, 5555, TO_LOGIN), false);
    }

    @Override
    public void login(Context context, Bundle bundle, int requestCode) {
        handleChargeOneKeyLoginPage(context, new OneKeyLoginHandle(context, null, bundle, requestCode, WITH_REQUEST_CODE_TO_LOGIN), false);
    }

    @Override
    public void login(Fragment fragment) {
        // The context comes from the fragment's activity, but the final screen is started from the
        // fragment itself, so the result returns to the fragment.
        OneKeyLoginHandle oneKeyLoginHandle = new OneKeyLoginHandle(fragment.getActivity(), fragment, null, 5555, FRAGMENT_TO_LOGIN);
        handleChargeOneKeyLoginPage(fragment.getActivity(), oneKeyLoginHandle, false);
    }

    @Override
    public void login(Fragment fragment, Bundle bundle, int requestCode) {
        OneKeyLoginHandle oneKeyLoginHandle = new OneKeyLoginHandle(fragment.getActivity(), fragment, bundle, requestCode, FRAGMENT_WITH_REQUEST_CODE_TO_LOGIN);
        handleChargeOneKeyLoginPage(fragment.getActivity(), oneKeyLoginHandle, false);
    }

    /**
     * Carries the navigation target through the async checks. Each callback forwards the same
     * context, fragment, bundle, request code and jump type to the static re-check helpers, so the
     * final screen opens from the original caller.
     */
    class OneKeyLoginHandle implements OneKeyLoginHandleCallback {
        public Context context;
        public Bundle bundle;
        public int requestCode;
        public int jumpType;
        public Fragment fragment;

        public OneKeyLoginHandle(Context context, Fragment fragment, Bundle bundle, int requestCode, int jumpType) {
            this.context = context;
            this.fragment = fragment;
            this.bundle = bundle;
            this.requestCode = requestCode;
            this.jumpType = jumpType;
        }

        @Override
        public void reCheckOneKeyLoginServiceAndSDKValidation() {
            reCheckOneKeyLoginValidation(LoginManager.getLoginManager(), true, false, this.context, this.fragment, this.bundle, this.requestCode, this.jumpType);
        }

        @Override
        public void reCheckOneKeyLoginServiceAndMobilePreInfoValidation() {
            if (this.context != null) {
                // Stored in the shared static field so whichever path ends the flow can dismiss it
                // through dismissLoading.
                loadingDialog = LoadingDialog.show(this.context, "", false, null);
            }
            reCheckOneKeyLoginValidation(LoginManager.getLoginManager(), false, true, this.context, this.fragment, this.bundle, this.requestCode, this.jumpType);
        }

        @Override
        public void reCheckOneKeyLoginServiceValidation() {
            reCheckOneKeyLoginValidation(LoginManager.getLoginManager(), false, false, this.context, this.fragment, this.bundle, this.requestCode, this.jumpType);
        }

        @Override
        public void reCheckOneKeyLoginMobilePreInfoValidation() {
            if (this.context != null) {
                loadingDialog = LoadingDialog.show(this.context, "", false, null);
            }
            reCheckOneKeyLoginMobilePreInfo(LoginManager.getLoginManager(), this.context, this.fragment, this.bundle, this.requestCode, this.jumpType);
        }

        @Override
        public void supportOneKeyLogin() {
            showOneKeyLoginDialog(this.context, this.fragment, this.bundle, this.requestCode);
        }

        @Override
        public void skipOneKeyLogin() {
            jumpToOriginLoginPage(this.context, this.fragment, this.bundle, this.requestCode, this.jumpType);
        }
    }

    /**
     * Lists the outcomes that handleChargeOneKeyLoginPage can pick: re-check some combination of
     * server, SDK and prefetch, open one-key login, or skip to the ordinary page.
     */
    public interface OneKeyLoginHandleCallback {
        void reCheckOneKeyLoginMobilePreInfoValidation();

        void reCheckOneKeyLoginServiceAndMobilePreInfoValidation();

        void reCheckOneKeyLoginServiceAndSDKValidation();

        void reCheckOneKeyLoginServiceValidation();

        void skipOneKeyLogin();

        void supportOneKeyLogin();
    }

    /**
     * Jump type codes used by jumpToOriginLoginPage. They choose activity or fragment as the
     * starter, and the default request code 5555 or the caller's code with optional extras.
     */
    private final int TO_LOGIN = 0;
    private final int WITH_REQUEST_CODE_TO_LOGIN = 1;
    private final int FRAGMENT_TO_LOGIN = 2;
    private final int FRAGMENT_WITH_REQUEST_CODE_TO_LOGIN = 3;

    private void jumpToLoginActivityPage(Context context) {
        Intent loginIntent = new Intent(context, LoginActivity.class);
        // Only an Activity can get a result, with code 5555. Any other context needs
        // FLAG_ACTIVITY_NEW_TASK to start an activity, and no result comes back.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(loginIntent, 5555);
        } else {
            loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(loginIntent);
        }
    }

    private void jumpToLoginActivityPageWithRequestCode(Context context, Bundle bundle, int requestCode) {
        Intent loginIntent = new Intent(context, LoginActivity.class);
        // Extras are copied only for a non-null bundle; the request code matters only when the
        // context is an Activity.
        if (bundle != null) {
            loginIntent.putExtras(bundle);
        }
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(loginIntent, requestCode);
        } else {
            loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(loginIntent);
        }
    }

    private void fragmentJumpToLoginActivityPage(Fragment fragment) {
        Context context = fragment.getContext();
        // A fragment with no context, such as a detached one, opens nothing, and the caller gets
        // no signal.
        if (context != null) {
            Intent loginIntent = new Intent(context, LoginActivity.class);
            fragment.startActivityForResult(loginIntent, 5555);
        }
    }

    private void fragmentJumpToLoginActivityPageWithRequestCode(Fragment fragment, Bundle bundle, int requestCode) {
        Context context = fragment.getContext();
        if (context != null) {
            Intent loginIntent = new Intent(context, LoginActivity.class);
            if (bundle != null) {
                loginIntent.putExtras(bundle);
            }
            fragment.startActivityForResult(loginIntent, requestCode);
        }
    }

    /**
     * Dismisses the loading dialog and marks the flow as entered. It then clears every pending
     * workHandler task, which cancels the 10-second fallback and any delayed re-check. An unknown
     * jumpType, or a null context or fragment for its type, opens nothing.
     */
    private void jumpToOriginLoginPage(Context context, Fragment fragment, Bundle bundle, int requestCode, int jumpType) {
        dismissLoading();
        hasEnterLogin = true;
        workHandler.removeCallbacksAndMessages(null);
        if (jumpType == TO_LOGIN) {
            if (context != null) {
                jumpToLoginActivityPage(context);
            }
        } else if (jumpType == WITH_REQUEST_CODE_TO_LOGIN) {
            if (context != null) {
                jumpToLoginActivityPageWithRequestCode(context, bundle, requestCode);
            }
        } else if (jumpType == FRAGMENT_TO_LOGIN) {
            if (fragment != null) {
                fragmentJumpToLoginActivityPage(fragment);
            }
        } else if (jumpType == FRAGMENT_WITH_REQUEST_CODE_TO_LOGIN) {
            if (fragment != null) {
                fragmentJumpToLoginActivityPageWithRequestCode(fragment, bundle, requestCode);
            }
        }
    }

    /**
     * One shared slot: each show replaces the reference, so dismissLoading only dismisses the
     * dialog shown most recently.
     */
    private static LoadingDialog loadingDialog;

    public static void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * False until a server answer carries oneClickLoginFlag "Y", and set back to false by an
     * answer without it. It is volatile so writes from task callbacks are visible to the thread
     * that starts the next login.
     */
    public static volatile boolean serviceOneKeyLoginValidation = false;

    /**
     * Decides how a login request proceeds. Every path either calls the callback or schedules it,
     * and then a 10-second fallback is posted, except when the network is down or the stored login
     * type skips one-key login, which both return first.
     */
    public void handleChargeOneKeyLoginPage(final Context context, final OneKeyLoginHandleCallback callback, final boolean useVerificationCode) {

        // Without network only a toast is shown: the callback is never invoked and no fallback
        // timer is posted.
        if (!NetUtils.isNetAvailable(mContext)) {
            ToastUtils.showToast(mContext.getResources().getString(R.string.login_non_network));
            return;
        }


        PreferenceUtils.getSharePreferfence(mContext);
        int oauth = PreferenceUtils.getIntValue("loginType", 0);
        // 0 is the default when no type was stored. Any stored type other than 210 or 0 goes
        // straight to the ordinary page unless the caller forces the check. For example, stored 3
        // with false skips at once.
        if (210 != oauth && 0 != oauth && !useVerificationCode) {
            if (callback != null) {
                callback.skipOneKeyLogin();
            }
            return;
        }
        // Only OneKeyLoginHandle resets the flag. Other callbacks keep its previous value, so if
        // it is still true their 10-second fallback will not navigate.
        if (callback instanceof OneKeyLoginHandle) {
            hasEnterLogin = false;
        }
        final OneKeyLoginService loginService = getOneKeyLoginManager();
        // Read once, so the branch chosen below does not change if an async validation finishes
        // meanwhile.
        boolean isSupportLoginValidation = serviceOneKeyLoginValidation;
        if (isSupportLoginValidation) {
            if (loginService != null && isOneKeyLoginValidate()) {
                MobilePreInfoWrapper mobilePreInfoWrapper = getMobilePreInfo();
                if (mobilePreInfoWrapper != null) {
                    long mobilePreInfoCacheTime = mobilePreInfoWrapper.getCacheTime();
                    boolean isTimeOut = false;
                    // The cache lasts one hour (3,600,000 ms). For example, info cached 90 minutes
                    // ago gives 5,400,000, which is over the limit, so only the prefetch is
                    // redone; info cached 30 minutes ago opens one-key login directly.
                    long elapsedTime = System.currentTimeMillis() - mobilePreInfoCacheTime;
                    if (elapsedTime > 60 * 60 * 1000) {
                        isTimeOut = true;
                    }

                    boolean isMobilePreInfoAvailable = mobilePreInfoWrapper.isAvailable();
                    // Unavailable info is checked before age, so stale, unavailable info re-checks
                    // both the server and the prefetch rather than the prefetch alone.
                    if (!isMobilePreInfoAvailable) {
                        BDebug.d(TAG, ">>>>>>>>>>>>\n预取号信息失效，有缓存,重新验证服务一键登录支持及预取号");
                        if (callback != null) {
                            callback.reCheckOneKeyLoginServiceAndMobilePreInfoValidation();
                        }
                    } else {
                        if (isTimeOut) {
                            BDebug.d(TAG, ">>>>>>>>>>>>\n预取号信息超时，只重新预取号");
                            if (callback != null) {
                                callback.reCheckOneKeyLoginMobilePreInfoValidation();
                            }
                        } else {
                            if (callback != null) {
                                callback.supportOneKeyLogin();
                            }
                        }
                    }
                } else {
                    BDebug.d(TAG, ">>>>>>>>>>>>\nmobilePreInfoWrapper is null 不支持一键登录");
                    if (callback != null) {
                        callback.skipOneKeyLogin();
                    }
                }
            } else {
                // The server said yes, but the service does not report one-key support. If the SDK
                // itself is supported, the prefetch is retried; otherwise the ordinary page opens.
                if (loginService != null) {
                    boolean isSupportSDK = loginService.isSupportSDK();
                    if (isSupportSDK) {
                        BDebug.d(TAG, ">>>>>>>>>>>>\n可能是之前未开启数据网络导致预取号获取失败，重新获取预取号");
                        if (callback != null) {
                            callback.reCheckOneKeyLoginMobilePreInfoValidation();
                        }
                    } else {
                        BDebug.d(TAG, ">>>>>>>>>>>>\n 不支持一键登录");
                        if (callback != null) {
                            callback.skipOneKeyLogin();
                        }
                    }
                } else {
                    BDebug.d(TAG, ">>>>>>>>>>>>\n 不支持一键登录");
                    if (callback != null) {
                        callback.skipOneKeyLogin();
                    }
                }
            }
        } else {
            // The server flag is not yet true, so it is re-checked. The fingerprint read takes a
            // token callback, and a load failure is reported through sensorAnalysisLog.
            String deviceFingerprint = DeviceFingerHelper.getDeviceFingerprint(true, new DeviceFingerHelper.DXRiskLoadTokenCallback() {
                @Override
                public void onLoadTokenSuccess() {
                    BDebug.d(TAG, ">>>>>>>>>>>>\n onLoadTokenSuccess ");
                }

                @Override
                public void onLoadTokenFailed(String message) {
                    BDebug.d(TAG, ">>>>>>>>>>>>\n onLoadTokenFailed  message is: " + message);
                    sensorAnalysisLog(message);
                }
            });

            // 设备指纹两段中有一段为空时，延时后再验证
            boolean isDeviceFingerprintEmpty = false;
            // Without a "|" the fingerprint never counts as incomplete, so there is no delay.
            if (!TextUtils.isEmpty(deviceFingerprint) && deviceFingerprint.contains("|")) {
                // split with a regex needs the escaped pipe. The negative limit keeps trailing
                // empty strings, so "abc|" yields two elements and is flagged as empty.
                String[] splitResultArr = deviceFingerprint.split("\\|", -1);
                // Only a fingerprint with exactly two parts is inspected. For example, "a|b|c"
                // yields three parts and is not flagged even if one part is empty.
                if (splitResultArr != null && splitResultArr.length == 2) {
                    for (int index = 0; index < splitResultArr.length; index++) {
                        if (TextUtils.isEmpty(splitResultArr[index])) {
                            isDeviceFingerprintEmpty = true;
                            break;
                        }
                    }
                }
            }

            // The SDK already reports support, so only the server check is redone. On a true flag
            // the helper opens one-key login directly, without a new prefetch.
            if (loginService != null && isOneKeyLoginValidate()) {
                BDebug.d(TAG, ">>>>>>>>>>>>\n 只重新验证服务端一键登录支持");
                if (context != null) {
                    loadingDialog = LoadingDialog.show(context, "", false, null);
                }
                if (isDeviceFingerprintEmpty) {
                    // The delayed re-check runs on the background workHandler thread after 1000
                    // ms. A later jumpToOriginLoginPage can cancel it before it runs.
                    workHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.reCheckOneKeyLoginServiceValidation();
                            }
                        }
                    }, 1000);
                } else {
                    if (callback != null) {
                        callback.reCheckOneKeyLoginServiceValidation();
                    }
                }
            } else {
                // The service exists but support is not established, so the server is checked and,
                // on a true flag, the SDK is initialized and the number prefetched.
                if (loginService != null) {
                    BDebug.d(TAG, ">>>>>>>>>>>>\n 重新验证服务一键登录支持及SDK支持");
                    if (context != null) {
                        loadingDialog = LoadingDialog.show(context, "", false, null);
                    }
                    if (isDeviceFingerprintEmpty) {
                        workHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.reCheckOneKeyLoginServiceAndSDKValidation();
                                }
                            }
                        }, 1000);
                    } else {
                        if (callback != null) {
                            callback.reCheckOneKeyLoginServiceAndSDKValidation();
                        }
                    }
                } else {
                    // With no service there is nothing to validate, so the ordinary page opens at
                    // once, and the fallback posted below then only dismisses loading.
                    if (callback != null) {
                        callback.skipOneKeyLogin();
                    }
                }
            }
        }
        // 超过10秒自动回调
        workHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                // After 10,000 ms loading is dismissed in every case. Navigation happens only when
                // no screen was entered and no user is logged in; jumpToOriginLoginPage cancels
                // this task, and showOneKeyLoginDialog sets the flag so that only the dismiss
                // remains.
                if (!hasEnterLogin) {
                    hasEnterLogin = true;
                    if (!GlobalConfig.isLogin) {
                        if (callback != null) {
                            callback.skipOneKeyLogin();
                        }
                    }
                }
            }

        }, 10 * 1000);
    }

    private void sensorAnalysisLog(String msg) {
        // Records a one-key event named "dingXingToken" with code "-1" and the failure message;
        // the remaining fields are empty.
        OneKeyLoginAnalysisUtil.trackOneKeyLoginEvent("dingXingToken", "-1", msg, "", "", "", "", "");
    }

    /**
     * Dismisses loading and sets hasEnterLogin but leaves workHandler tasks pending, so the
     * 10-second fallback still runs but only dismisses. The request code also goes into the extras
     * for the one-key screen. Fragment is preferred, then Activity, else a new-task start.
     */
    public void showOneKeyLoginDialog(Context context, Fragment fragment, Bundle bundle, int requestCode) {
        dismissLoading();
        hasEnterLogin = true;
        Intent oneKeyLoginIntent = new Intent(context, OneKeyLoginActivity.class);
        if (bundle != null) {
            oneKeyLoginIntent.putExtras(bundle);
        }
        oneKeyLoginIntent.putExtra("requestCode", requestCode);
        if (fragment != null) {
            fragment.startActivityForResult(oneKeyLoginIntent, requestCode);
        } else if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(oneKeyLoginIntent, requestCode);
        } else {
            oneKeyLoginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(oneKeyLoginIntent);
        }

    }

    public static String ONE_KEY_LOGIN_DIALOG_TAG = "oneKeyLoginDialog";
    public static final String LOGIN_TYPE_INFO = "loginTypeInfo";
    /**
     * Set when any login screen opens or the fallback fires. It is reset only when
     * handleChargeOneKeyLoginPage is given an OneKeyLoginHandle.
     */
    public volatile boolean hasEnterLogin = false;
    /**
     * 延时验证服务端一键登录支持，随后初始化一键登录SDK并预取号
     */
    public static void prepareMobileOneKeyLoginValidation(final LoginManager manager) {

        // Needs both a service and a context. new Handler() binds to the calling thread's looper,
        // so the caller must be on a thread with a Looper, such as the main thread during build.
        // The server check starts 500 ms later.
        if (manager.oneKeyLoginManager != null && manager.mContext != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exeCheckServiceOneKeyLoginValidationTask(manager, true);
                }
            }, 500);

        }
    }

    /**
     * On a non-null answer, stores the result, flag and app id, then initializes the SDK when
     * isNeedInit is set or only prefetches otherwise. This happens whatever the flag says; a null
     * answer only logs the error message.
     */
    public static void exeCheckServiceOneKeyLoginValidationTask(final LoginManager manager, final boolean isNeedInit) {
        BDebug.d(TAG, ">>>>>>>>>>>>\n 验证服务一键登录支持 begin");
        new OneKeyLoginValidationTask(manager.mContext, "register", "3") {
            @Override
            public void onPost(boolean is, CheckOneKeyLoginValidationResult checkOneKeyLoginValidationResult, String errorMsg) {
                if (checkOneKeyLoginValidationResult != null) {
                    manager.checkOneKeyLoginValidationResult = checkOneKeyLoginValidationResult;
                    BDebug.d(TAG, ">>>>>>>>>>>>\n 验证服务一键登录支持 end");
                    manager.serviceOneKeyLoginValidation = TextUtils.equals("Y", checkOneKeyLoginValidationResult.oneClickLoginFlag);
                    BDebug.w(TAG, "验证服务一键登录支持 结果 is " + manager.serviceOneKeyLoginValidation);
                    if (!TextUtils.isEmpty(checkOneKeyLoginValidationResult.appid)) {
                        manager.oneKeyLoginAppId = checkOneKeyLoginValidationResult.appid;
                    }
                    // 服务端返回结果后才执行
                    if (isNeedInit) {
                        exeCheckOneKeyLoginSDKValidation(manager, manager.oneKeyLoginAppId);
                    } else {
                        getOneKeyLoginMobilePreInfo(manager);
                    }
                }

                if (!TextUtils.isEmpty(errorMsg)) {
                    BDebug.e(TAG, ">>>>>>>>>>>>\n 验证服务一键登录支持 error: " + errorMsg);
                }
            }
        }.exec();
    }

    /**
     * Same server call as the startup check, but it finishes the navigation. With flag "Y" it
     * initializes the SDK, re-prefetches, or opens one-key login, in that order of priority; with
     * any other flag it opens the ordinary page. A null answer does nothing, leaving the 10-second
     * fallback.
     */
    public static void reCheckOneKeyLoginValidation(final LoginManager manager, final boolean isNeedInit, final boolean isNeedPrepareCheck, final Context context, final Fragment fragment, final Bundle bundle, final int requestCode, final int jumpType) {
        BDebug.d(TAG, ">>>>>>>>>>>>\n 验证服务一键登录支持 begin");
        new OneKeyLoginValidationTask(manager.mContext, "register", "3") {
            @Override
            public void onPost(boolean is, CheckOneKeyLoginValidationResult checkOneKeyLoginValidationResult, String errorMsg) {
                if (checkOneKeyLoginValidationResult != null) {
                    BDebug.d(TAG, ">>>>>>>>>>>>\n 验证服务一键登录支持 end");
                    manager.checkOneKeyLoginValidationResult = checkOneKeyLoginValidationResult;
                    manager.serviceOneKeyLoginValidation = TextUtils.equals("Y", checkOneKeyLoginValidationResult.oneClickLoginFlag);
                    BDebug.w(TAG, "验证服务一键登录支持 结果 is \n" + manager.serviceOneKeyLoginValidation);
                    if (!TextUtils.isEmpty(checkOneKeyLoginValidationResult.appid)) {
                        manager.oneKeyLoginAppId = checkOneKeyLoginValidationResult.appid;
                    }

                    // 服务支持的情况下才需要重新init和预取号，否则跳转普通登录页。
                    if (manager.serviceOneKeyLoginValidation) {
                        if (isNeedInit) {
                            reCheckOneKeyLoginSDKValidation(manager, manager.oneKeyLoginAppId, context, fragment, bundle, requestCode, jumpType);
                        } else if (isNeedPrepareCheck) {
                            reCheckOneKeyLoginMobilePreInfo(manager, context, fragment, bundle, requestCode, jumpType);
                        } else {
                            manager.showOneKeyLoginDialog(context, fragment, bundle, requestCode);
                        }
                    } else {
                        manager.jumpToOriginLoginPage(context, fragment, bundle, requestCode, jumpType);
                    }
                }
            }
        }.exec();
    }

    /**
     * Runs on the workHandler thread. The pre-login timeout is set to 6 on the one-key SDK
     * singleton before init. A successful init starts the prefetch, a failure is only logged, and
     * any exception thrown here is printed and swallowed.
     */
    private static void exeCheckOneKeyLoginSDKValidation(final LoginManager manager, final String appId) {
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    BDebug.d(TAG, ">>>>>>>>>>>>\n 验证一键登录SDK init begin");
                    OneKeyLoginManager.getInstance().setTimeOutForPreLogin(6);
                    manager.oneKeyLoginManager.init(manager.mContext, appId, new OneKeyLoginInitCallback() {
                        @Override
                        public void initSuccess() {
                            BDebug.d(TAG, ">>>>>>>>>>>>\n 验证一键登录SDK init success end");
                            getOneKeyLoginMobilePreInfo(manager);
                        }

                        @Override
                        public void initFailed(String msg) {
                            BDebug.d(TAG, ">>>>>>>>>>>>\n 验证一键登录SDK init failed end");
                        }

                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same as the startup SDK init, except that success re-checks the prefetch and then navigates,
     * and failure opens the ordinary page. An exception is only printed, so the 10-second fallback
     * is the exit.
     */
    private static void reCheckOneKeyLoginSDKValidation(final LoginManager manager, final String appId, final Context context, final Fragment fragment, final Bundle bundle, final int requestCode, final int jumpType) {
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    BDebug.d(TAG, ">>>>>>>>>>>>\n 验证一键登录SDK init begin");
                    OneKeyLoginManager.getInstance().setTimeOutForPreLogin(6);
                    manager.oneKeyLoginManager.init(manager.mContext, appId, new OneKeyLoginInitCallback() {
                        @Override
                        public void initSuccess() {
                            BDebug.d(TAG, ">>>>>>>>>>>>\n 验证一键登录SDK init success end");
                            reCheckOneKeyLoginMobilePreInfo(manager, context, fragment, bundle, requestCode, jumpType);
                        }

                        @Override
                        public void initFailed(String msg) {
                            BDebug.d(TAG, ">>>>>>>>>>>>\n 验证一键登录SDK init failed end");
                            manager.jumpToOriginLoginPage(context, fragment, bundle, requestCode, jumpType);
                        }

                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void getOneKeyLoginMobilePreInfo(final LoginManager manager) {
        BDebug.d(TAG, ">>>>>>>>>>>>\n 验证一键登录SDK 预取号 begin");
        // The outcome is only logged here; nothing is navigated or stored in this class.
        manager.oneKeyLoginManager.prefetchMobile(new LoginCallback() {
            @Override
            public void success(String msg) {
                BDebug.d(TAG, ">>>>>>>>>>>>\n 验证一键登录SDK 预取号 success end");
            }

            @Override
            public void failed(String msg) {
                BDebug.d(TAG, ">>>>>>>>>>>>\n 验证一键登录SDK 预取号 failed end");
            }

        });
    }

    public static void reCheckOneKeyLoginMobilePreInfo(final LoginManager manager, final Context context, final Fragment fragment, final Bundle bundle, final int requestCode, final int jumpType) {
        BDebug.d(TAG, ">>>>>>>>>>>>\n 验证一键登录SDK 预取号 begin");
        manager.oneKeyLoginManager.prefetchMobile(new LoginCallback() {
            @Override
            public void success(String msg) {
                BDebug.d(TAG, ">>>>>>>>>>>>\n 验证一键登录SDK 预取号 success end");
                // Reads the static flag again at callback time, so an answer that arrived
                // meanwhile decides between one-key login and the ordinary page.
                if (serviceOneKeyLoginValidation) {
                    manager.showOneKeyLoginDialog(context, fragment, bundle, requestCode);
                } else {
                    manager.jumpToOriginLoginPage(context, fragment, bundle, requestCode, jumpType);
                }

            }

            @Override
            public void failed(String msg) {
                // A failed prefetch always falls back to the ordinary page with the original
                // target.
                BDebug.d(TAG, ">>>>>>>>>>>>\n 验证一键登录SDK 预取号 failed end");

                manager.jumpToOriginLoginPage(context, fragment, bundle, requestCode, jumpType);
            }

        });
    }

    /*-------------------Callback----------------*/

    @Override
    public void autoLogin(final Context context, final LoginManagerInter.AutoLoginListener listener) {
        // Returns without calling the listener when quick auto-login is not flagged, so callers
        // must not wait on it in that case.
        if (!isAutoQucikLogin()) {
            return;
        }
        new AutoLoginTask(context, false) {
            @Override
            public void autoLoginListener(AutoLoginState value) {
                if (listener != null) {
                    listener.onResult(value);
                }
            }
        }.exec();
    }

    @Override
    public void logout(final Context context, final LoginManagerInter.LogoutListener listener) {
        // With network, local login state is cleared and the listener gets true whatever the
        // server answered. Without network only a toast is shown and the listener is never called.
        if (GHttpUtils.isNetworkAvailable(context)) {
            new LoginOutTask(context, false) {
                @Override
                public void logoutListener(boolean success) {
                    LoginOutTask.loginOutclear(context);
                    if (listener != null) {
                        listener.onResult(true);
                    }
                }
            }.exec();
        } else {
            ToastUtils.showLongToast("请检查网络后再次重试");
        }
    }

    /**
     * Set through Builder.loginListener; callGlobalLoginListener calls each method separately, and
     * only for the non-null parts of a login.
     */
    public interface LoginListener {

        void updateResponse(LoginResult loginResult);

        void updateHeader(String header);

        void updateCookie(Map<String, String> cookiemap);
    }

    public interface GlobalLogoutListener {

        void onLogout(Context context);
    }

    public interface LoginPageCloseListener {
        void onLoginPageClose(Context context);

    }

    public interface GomeAuthListener {

        void gomeAppNotInstalled(Context context);

        void authLoginNotSupported(Context context);
    }

    public interface LoginBangBangListener {

        void bangBangBinding(Context context);
    }


    //---------------- ui actions--------------

    public static final int BANGBANG_BINDING_SUCCESS = 102;
    public static final int BANGBANG_BINDING_FAIL = -102;
    public static final int BANGBANG_REQUEST_CODE = 1001;
    public static final String BangBang = "GomeBangBang";

    public int getLogoImage() {
        return mConfig.getLogoImage();
    }

    public String getLogoImagePath() {
        return mConfig.getLogoImagePath();
    }

    /**
     * Used only when all three drawable ids are non-zero; otherwise the colour-string fallback is
     * used, which can return null. StateListDrawable takes the first matching state, so pressed
     * beats disabled and the empty set is the default.
     */
    public StateListDrawable getButtonbgImage() {

        if (mConfig.getButtonNormallImage() != 0
                && mConfig.getButtonPressedImage() != 0
                && mConfig.getButtonDisableImage() != 0) {
            final StateListDrawable button = new StateListDrawable();
            Drawable go = mContext.getResources().getDrawable(mConfig.getButtonNormallImage());
            Drawable press = mContext.getResources().getDrawable(mConfig.getButtonPressedImage());
            Drawable dis = mContext.getResources().getDrawable(mConfig.getButtonDisableImage());
            button.addState(new int[]{android.R.attr.state_pressed}, press);
            button.addState(new int[]{-android.R.attr.state_enabled}, dis);
            button.addState(new int[]{}, go);
            return button;
        } else {
            return getLoginButtonBg();
        }
    }

    /**
     * All three colour strings must be non-empty, or null is returned. Each state is a shape with
     * a 24dp corner radius.
     */
    private StateListDrawable getLoginButtonBg() {
        if (TextUtils.isEmpty(mConfig.getLoginButtonBgNormalColor())
                || TextUtils.isEmpty(mConfig.getLoginButtonBgPressedColor())
                || TextUtils.isEmpty(mConfig.getLoginButtonBgDisableColor())) {
            return null;
        }
        final StateListDrawable button = new StateListDrawable();
        GradientDrawable go = LoginUtils.getBackgroundShape(mConfig.getLoginButtonBgNormalColor(),
                ScreenUtils.dip2px(mContext, 24f));
        GradientDrawable press = LoginUtils.getBackgroundShape(mConfig.getLoginButtonBgPressedColor(),
                ScreenUtils.dip2px(mContext, 24f));
        GradientDrawable disable = LoginUtils.getBackgroundShape(mConfig.getLoginButtonBgDisableColor(),
                ScreenUtils.dip2px(mContext, 24f));
        button.addState(new int[]{android.R.attr.state_pressed}, press);// 按下
        button.addState(new int[]{-android.R.attr.state_enabled}, disable);// 不可用
        button.addState(new int[]{}, go);// 默认
        return button;
    }

    /**
     * With both resource ids non-zero, unchecked and checked drawables come from resources;
     * otherwise asset paths are tried.
     */
    public StateListDrawable getCheckboxImage() {
        if (mConfig.getCheckboxNormalImage() != 0
                && mConfig.getCheckboxCheckedImage() != 0) {
            final StateListDrawable checkboxImage = new StateListDrawable();
            Drawable nor = mContext.getResources().getDrawable(mConfig.getCheckboxNormalImage());
            Drawable che = mContext.getResources().getDrawable(mConfig.getCheckboxCheckedImage());
            checkboxImage.addState(new int[]{-android.R.attr.state_checked}, nor);
            checkboxImage.addState(new int[]{android.R.attr.state_checked}, che);
            return checkboxImage;
        } else {
            return getCheckboxImageWithPath();
        }
    }

    /**
     * Any failure, such as a missing or unreadable asset, makes this return null instead of a
     * partial drawable.
     */
    public StateListDrawable getCheckboxImageWithPath() {
        try {
            if (TextUtils.isEmpty(mConfig.getCheckboxNormalImagePath())
                    || TextUtils.isEmpty(mConfig.getCheckboxCheckedImagePath())) {
                return null;
            }
            final StateListDrawable checkboxImage = new StateListDrawable();
            Bitmap normalBitmap = decodeAssetBitmap(mConfig.getCheckboxNormalImagePath());
            Bitmap checkedBitmap = decodeAssetBitmap(mConfig.getCheckboxCheckedImagePath());
            BitmapDrawable nor = new BitmapDrawable(mContext.getResources(), normalBitmap);
            BitmapDrawable che = new BitmapDrawable(mContext.getResources(), checkedBitmap);
            checkboxImage.addState(new int[]{-android.R.attr.state_checked}, nor);
            checkboxImage.addState(new int[]{android.R.attr.state_checked}, che);
            return checkboxImage;
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * The stream is closed in finally even when decoding throws. decodeStream returns null for
     * data it cannot decode.
     */
    private Bitmap decodeAssetBitmap(String path) throws IOException {
        InputStream in = mContext.getAssets().open(path);
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
    }

    /**
     * Same three-resource rule and state order as getButtonbgImage, but for the get-code button.
     */
    public StateListDrawable getGetCodeImage() {

        if (mConfig.getGetCodeNormallImage() != 0
                && mConfig.getGetCodePressedImage() != 0
                && mConfig.getGetCodeDisableImage() != 0) {
            final StateListDrawable button = new StateListDrawable();
            Drawable go = mContext.getResources().getDrawable(mConfig.getGetCodeNormallImage());
            Drawable press = mContext.getResources().getDrawable(mConfig.getGetCodePressedImage());
            Drawable dis = mContext.getResources().getDrawable(mConfig.getGetCodeDisableImage());
            button.addState(new int[]{android.R.attr.state_pressed}, press);
            button.addState(new int[]{-android.R.attr.state_enabled}, dis);
            button.addState(new int[]{}, go);
            return button;
        } else {
            return getGetCodeButtonBg();
        }
    }

    /**
     * Normal and disabled are outlined with a 0.5dp stroke and a 28dp radius, while pressed is a
     * filled 28dp shape.
     */
    private StateListDrawable getGetCodeButtonBg() {
        if (TextUtils.isEmpty(mConfig.getGetCodeButtonbgNormalColor())
                || TextUtils.isEmpty(mConfig.getGetCodeButtonbgPressedColor())
                || TextUtils.isEmpty(mConfig.getGetCodeButtonbgDisableColor())) {
            return null;
        }
        final StateListDrawable button = new StateListDrawable();
        GradientDrawable normal = LoginUtils.getBackgroundShapeStroke(mConfig.getGetCodeButtonbgNormalColor(),
                ScreenUtils.dip2px(mContext, 28f), ScreenUtils.dip2px(mContext, 0.5f));
        GradientDrawable press = LoginUtils.getBackgroundShape(mConfig.getGetCodeButtonbgPressedColor(),
                ScreenUtils.dip2px(mContext, 28f));
        GradientDrawable disable = LoginUtils.getBackgroundShapeStroke(mConfig.getGetCodeButtonbgDisableColor(),
                ScreenUtils.dip2px(mContext, 28f), ScreenUtils.dip2px(mContext, 0.5f));
        button.addState(new int[]{android.R.attr.state_pressed}, press);// 按下
        button.addState(new int[]{-android.R.attr.state_enabled}, disable);// 不可用
        button.addState(new int[]{}, normal);// 默认
        return button;
    }

    public ColorStateList getGetCodeTextColor() {

        if (mConfig.getGetCodeNormalTextColor() != 0
                && mConfig.getGetCodePressedTextColor() != 0
                && mConfig.getGetCodeDisableTextColor() != 0) {

            int normal = mContext.getResources().getColor(mConfig.getGetCodeNormalTextColor());
            // The colour order matches the states array: pressed, disabled, then the empty
            // default. For example, a pressed button takes index 0.
            int[] mColors = new int[]{mContext.getResources().getColor(mConfig.getGetCodePressedTextColor()),
                    mContext.getResources().getColor(mConfig.getGetCodeDisableTextColor()),
                    normal};
            int[][] states = new int[3][];
            states[0] = new int[]{android.R.attr.state_pressed};// 按下
            states[1] = new int[]{-android.R.attr.state_enabled};// 不可用
            states[2] = new int[]{};// 默认
            return new ColorStateList(states, mColors);
        } else {
            return getGetCodeButtonTextColor();
        }
    }

    private ColorStateList getGetCodeButtonTextColor() {
        if (TextUtils.isEmpty(mConfig.getGetCodeButtonTextNormalColor())
                || TextUtils.isEmpty(mConfig.getGetCodeButtonTextPressedColor())
                || TextUtils.isEmpty(mConfig.getGetCodeButtonTextDisableColor())) {
            return null;
        }
        // Parses the config's colour strings; all three must be non-empty, or null is returned.
        int normal = LoginUtils.getColorInt(mConfig.getGetCodeButtonTextNormalColor());

        int[] mColors = new int[]{
                LoginUtils.getColorInt(mConfig.getGetCodeButtonTextPressedColor()),
                LoginUtils.getColorInt(mConfig.getGetCodeButtonTextDisableColor()),
                normal};

        int[][] states = new int[3][];
        states[0] = new int[]{android.R.attr.state_pressed};// 按下
        states[1] = new int[]{-android.R.attr.state_enabled};// 不可用
        states[2] = new int[]{};// 默认
        return new ColorStateList(states, mColors);
    }

    /**
     * Same three-resource rule for the login button text, falling back to the string colours
     * below.
     */
    public ColorStateList getButtonTextColor() {

        if (mConfig.getButtonNormalTextColor() != 0
                && mConfig.getButtonPressedTextColor() != 0
                && mConfig.getButtonDisableTextColor() != 0) {
            int normal = mContext.getResources().getColor(mConfig.getButtonNormalTextColor());
            int[] mColors = new int[]{mContext.getResources().getColor(mConfig.getButtonPressedTextColor()),
                    mContext.getResources().getColor(mConfig.getButtonDisableTextColor()),
                    normal};
            int[][] states = new int[3][];
            states[0] = new int[]{android.R.attr.state_pressed};// 按下
            states[1] = new int[]{-android.R.attr.state_enabled};// 不可用
            states[2] = new int[]{};// 默认
            return new ColorStateList(states, mColors);
        } else {
            return getLoginButtonTextColor();
        }
    }

    /**
     * Returns null unless the normal, pressed and disabled colour strings are all non-empty.
     */
    private ColorStateList getLoginButtonTextColor() {
        if (TextUtils.isEmpty(mConfig.getLoginButtonTextNormalColor())
                || TextUtils.isEmpty(mConfig.getLoginButtonTextPressedColor())
                || TextUtils.isEmpty(mConfig.getLoginButtonTextDisableColor())) {
            return null;
        }
        int normal = LoginUtils.getColorInt(mConfig.getLoginButtonTextNormalColor());

        int[] mColors = new int[]{LoginUtils.getColorInt(mConfig.getLoginButtonTextPressedColor()),
                LoginUtils.getColorInt(mConfig.getLoginButtonTextDisableColor()),
                normal};

        int[][] states = new int[3][];
        states[0] = new int[]{android.R.attr.state_pressed};// 按下
        states[1] = new int[]{-android.R.attr.state_enabled};// 不可用
        states[2] = new int[]{};// 默认
        return new ColorStateList(states, mColors);
    }


    public String getAppID() {
        return mAppID;
    }

    public ThirdLoginIconAdapter getThirdLoginIconAdapter() {
        return mImageDownLoadAdapter;
    }

    /**
     * Reads the config's cert path; an empty value makes getRsaPublicKeyPath pick an asset name by
     * environment.
     */
    public String getRsaPublicKey() {
        return mConfig.getLoginCertPath();
    }

    public boolean isShowDefaultAuthIcon() {
        return showDefaultAuthIcon;
    }

    public String getUrlScheme() {
        return urlScheme;
    }

    public String getDeviceFingerprint() {
        return DeviceFingerHelper.getDeviceFingerprint();
    }

    public String getShareId() {
        return GlobalConfig.shareUid;
    }

    public boolean isShowGomeAccountTips() {
        return mConfig.isShowGomeAccountTips();
    }

    public String getButtonText() {
        return mConfig.getButtonText();
    }

    public String getInvokeParam() {
        return mConfig.getInvokeParam();
    }

    /**
     * Read by initCookies to seed the "ctx" cookie when non-empty.
     */
    public String getCTX() {
        return mConfig.getCTX();
    }

    /**
     * Resource id 0 means no themed resource, so the config's colour string is parsed instead.
     */
    public int getGlobalThemeTextColor() {
        if (mConfig.getGlobalThemeTextColor() == 0) {
            return LoginUtils.getColorInt(mConfig.getGlobalTextColor());
        } else {
            return mContext.getResources().getColor(mConfig.getGlobalThemeTextColor());
        }
    }

    public boolean isSensorAnalysisLogEnabled() {
        return enableSensorAnalysisLog;
    }

    public float getProtocalMoveDistane() {
        return mConfig.getProtocalMoveDistane();
    }
}
