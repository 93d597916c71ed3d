/*
 * Lays out a row of third-party login icons (QQ, WeChat, Weibo, Alipay and other server-listed
 * codes) inside a login screen, hides itself when third-party login is disabled, and drives each
 * provider's authorization flow. The constructor sets up the SDKs that are on the classpath,
 * inflates the layout and asks the server for the login list. applyResponse and addLoginButtons
 * filter that list into buttons, and their clicks go through onThirdLoginClicked. The QQ, Weibo
 * and Alipay flows each end in a server login task whose response goes to handleThirdLoginResult,
 * which opens a phone-binding screen or saves the cookie session and loads the profile. The host
 * must be a LoginActivity, which forwards its activity results here through onActivityResult.
 */
package com.cyroza.ecmall.business.login.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.AuthTask;
import com.cyroza.ecmall.business.login.LoginActivity;
import com.cyroza.ecmall.business.login.adapter.ThirdLoginAdapter;
import com.cyroza.ecmall.business.login.bean.AlipayLoginResponse;
import com.cyroza.ecmall.business.login.bean.AlipaySign;
import com.cyroza.ecmall.business.login.bean.AuthResult;
import com.cyroza.ecmall.business.login.bean.QQLoginInfo;
import com.cyroza.ecmall.business.login.bean.QQLoginResponse;
import com.cyroza.ecmall.business.login.bean.QQUserInfo;
import com.cyroza.ecmall.business.login.bean.SinaWeiboLoginResponse;
import com.cyroza.ecmall.business.login.bean.ThirdLogin;
import com.cyroza.ecmall.business.login.bean.ThirdLoginResponse;
import com.cyroza.ecmall.business.login.bean.UserProfile;
import com.cyroza.ecmall.business.login.layout.ThirdLoginItemView;
import com.cyroza.ecmall.business.login.task.AlipayLoginTask;
import com.cyroza.ecmall.business.login.task.AlipaySignTask;
import com.cyroza.ecmall.business.login.task.ImageLoadTask;
import com.cyroza.ecmall.business.login.task.ProfileTask;
import com.cyroza.ecmall.business.login.task.QQLoginTask;
import com.cyroza.ecmall.business.login.task.SinaWeiboLoginTask;
import com.cyroza.ecmall.business.login.task.ThirdLoginListTask;
import com.cyroza.ecmall.business.login.ui.activity.LoginBindPhoneActivity;
import com.cyroza.ecmall.business.login.ui.activity.LoginForceBindPhoneActivity;
import com.cyroza.ecmall.business.login.ui.activity.StoreMemberLoginActivity;
import com.cyroza.ecmall.business.login.ui.activity.ThirdLoginActivity;
import com.cyroza.ecmall.business.login.util.CallPhoneDialogUtil;
import com.cyroza.ecmall.business.login.util.LoginAccountInfoConstants;
import com.cyroza.ecmall.business.login.util.LoginAnalysisUtil;
import com.cyroza.ecmall.business.login.util.ProfileUtil;
import com.cyroza.ecmall.business.login.util.UserProfileUpdateUtils;
import com.cyroza.ecmall.core.app.GlobalConfig;
import com.cyroza.ecmall.core.task.response.BaseResponse;
import com.cyroza.ecmall.core.util.BDebug;
import com.cyroza.ecmall.core.util.device.MobileDeviceUtil;
import com.cyroza.ecmall.core.util.storage.PreferenceUtils;
import com.cyroza.ecmall.core.util.view.CustomDialog;
import com.cyroza.ecmall.login.R;
import com.cyroza.ecmall.login.auth.util.AuthLoginUtils;
import com.cyroza.mobile.login.ActionSheet;
import com.cyroza.mobile.login.LoginManager;
import com.cyroza.mobile.login.LoginResult;
import com.cyroza.mobile.login.LoginType;
import com.cyroza.mobile.widget.toast.ToastUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Several flows share state through fields: thirdLoginList backs both the button row and the
 * overflow sheet, qqLoginInfo links the two QQ listeners, and alipaySign hands the signed request
 * to the worker thread.
 */
public class LoginThridView extends LinearLayout {
    private final String tag = "LoginThridView";
    /**
     * Server-provided login entries after filtering. Button tags are indices into this list, so it
     * must not change between addLoginButtons and a click.
     */
    private List<ThirdLogin> thirdLoginList;
    private LinearLayout allLoginLayout;
    private LinearLayout loginButtonLayout;
    private Context context;

    private String announcement;
    private String highlightContent;
    private QQLoginInfo qqLoginInfo = null;
    private LayoutInflater inflater;
    private IWXAPI wxApi;
    /**
     * True only while a Weibo authorization started by startSinaLogin is outstanding.
     * onActivityResult forwards the result to the Weibo SDK only when it is true and then clears
     * it, and every new click clears it first.
     */
    private boolean weiboAuthPending = false;
    private Tencent tencent;
    /**
     * Created in initQqListeners only when the QQ SDK class is found, together with tencent. When
     * that class is missing, the qq click path skips the login because tencent is null.
     */
    public IUiListener loginListener;

    private IWBAPI weiboApi;

    /**
     * Handles the QQ user-info call that loginListener starts, and reads the qqLoginInfo that the
     * first step stored.
     */
    public IUiListener userInfoListener;
    /**
     * Overflow sheet for entries past the fifth. It is built lazily on first use and dismissed on
     * any login click.
     */
    private ActionSheet actionSheet;
    /**
     * Signed request from the server, stored here so the worker thread in startAlipayAuth can read
     * it.
     */
    private AlipaySign alipaySign;
    /**
     * Parsed result of the last Alipay authorization, written in alipayHandler and read by
     * handleAlipayAuth.
     */
    private AuthResult alipayAuthResult;

    public LoginThridView(Context context) {
        this(context, null);
    }

    public LoginThridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here. When the login manager disables third-party login the view only
     * hides itself: no SDK, layout or network work happens, and the layout fields stay null.
     */
    public LoginThridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        inflater = LayoutInflater.from(context);

        if (LoginManager.getLoginManager().isEnableThirdLogin()) {
            initSdks();
            initViews();
            fetchThirdLogins();
        } else {
            setVisibility(GONE);
        }
    }

    private void initViews() {
        View view = inflater.inflate(R.layout.mygome_login_activity_third, this, true);
        loginButtonLayout = (LinearLayout) view
                .findViewById(R.id.third_layout);
        allLoginLayout = (LinearLayout) view
                .findViewById(R.id.lythirdAll);
    }

    /**
     * Each SDK is set up only if its entry class can be loaded, so the view still works when a
     * provider library is left out of the build. wxApi, tencent and the QQ listeners stay null
     * when their SDK is absent.
     */
    private void initSdks() {
        // 微信SDK初始化
        if (isClassAvailable("com.tencent.mm.opensdk.openapi.IWXAPI")) {
            wxApi = WXAPIFactory.createWXAPI(context,
                    LoginAccountInfoConstants.getInstance().weixinAppid);
            wxApi.registerApp(LoginAccountInfoConstants.getInstance().weixinAppid);
        }
        // QQ SDK初始化
        if (isClassAvailable("com.tencent.tauth.Tencent")) {
            tencent = Tencent.createInstance(LoginAccountInfoConstants.getInstance().qqAppid, context.getApplicationContext());
            initQqListeners();
        }
        if (isClassAvailable("com.sina.weibo.sdk.openapi.IWBAPI")) {
            initWeiboApi();
        }
    }

    /**
     * The task result is applied whether or not the call succeeded; applyResponse copes with a
     * null result.
     */
    private void fetchThirdLogins() {
        new ThirdLoginListTask(context, true) {

            @Override
            public void onPost(boolean isSuccess, final ThirdLoginResponse result, String resultMessage) {
                super.onPost(isSuccess, result, resultMessage);
                applyResponse(result);

            }
        }.exec();

    }

    /**
     * Replaces the button row with the entries from result. The row is emptied first even when
     * result is null, so a failed reload leaves no buttons. The buttons and their container are
     * shown only when the list has at least one entry.
     */
    private void applyResponse(ThirdLoginResponse result) {
        loginButtonLayout.removeAllViews();
        if (null != result) {
            this.thirdLoginList = result.quickloginResponse;
            announcement = result.announcement;
            highlightContent = result.highlightcontent;
            List<ThirdLogin> thirdLoginList = this.thirdLoginList;
            if (null != thirdLoginList && !thirdLoginList.isEmpty()) {
                for (int i = 0; i < thirdLoginList.size(); i++) {
                    ThirdLogin loginCode = thirdLoginList.get(i);
                    // Only the first "gome" entry is looked at. It stays when the default auth
                    // icon is forced on, or when the matching app is installed and supports auth
                    // login; otherwise it is removed. Removing by index and breaking at once
                    // avoids skipping the next element.
                    if ("gome".equals(loginCode.loginCode)) {
                        if (LoginManager.getLoginManager().isShowDefaultAuthIcon()
                                || (AuthLoginUtils.isGomeAppInstalled(context)
                                &&
                                AuthLoginUtils.isAuthLoginSupported(context))) {
                            break;
                        }
                        thirdLoginList.remove(i);
                        break;
                    }
                }
                // addLoginButtons works on the field, which is the same list object filtered just
                // above.
                addLoginButtons();

                allLoginLayout.setVisibility(View.VISIBLE);

            }

        }
    }

    /**
     * Same request as the constructor's, but the listener is called after the row is rebuilt,
     * whatever the outcome of the request.
     */
    public void fetchThirdLoginsThen(final OnFinishListener onFinishListener) {

        new ThirdLoginListTask(context, true) {

            @Override
            public void onPost(boolean isSuccess, final ThirdLoginResponse result, String resultMessage) {
                super.onPost(isSuccess, result, resultMessage);
                applyResponse(result);
                if(onFinishListener != null) {
                    onFinishListener.onFinish();
                }
            }
        }.exec();
    }

    //支付宝授权
    private Handler alipayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message code 1 is what the Alipay worker thread posts. The Handler was created
            // without a Looper argument, so it runs on the thread that built this view, and the
            // toasts and network task below start from there.
            if (msg.what == 1) {
                alipayAuthResult = new AuthResult((Map<String, String>) msg.obj, true);
                // resultStatus 为“9000”且 result_code 为“200”代表授权成功
                if (TextUtils.equals(alipayAuthResult.getResultStatus(), "9000")
                        && TextUtils.equals(alipayAuthResult.getResultCode(), "200")) {
                    ToastUtils.showToast(context.getString(R.string.alipay_auth_success));
                    handleAlipayAuth();
                } else {
                    // 其他状态值则为授权失败
                    ToastUtils.showToast(context.getString(R.string.alipay_auth_error));
                }
            }
        }

        ;
    };

    /**
     * Sends the auth code from the last Alipay authorization to the server; an empty code ends the
     * flow without a message. The response is routed with the "alipay" tag so
     * handleThirdLoginResult reads AlipayLoginResponse fields.
     */
    private void handleAlipayAuth() {
        if (alipayAuthResult != null) {
            // 授权码auth_code
            String authCode = alipayAuthResult.getAuthCode();
            if (!TextUtils.isEmpty(authCode)) {
                new AlipayLoginTask(context, authCode) {
                    @Override
                    public void onPost(boolean isSuccess, AlipayLoginResponse result, String resultMessage) {
                        super.onPost(isSuccess, result, resultMessage);
                        handleThirdLoginResult(isSuccess, result, "alipay");
                    }
                }.exec();
            }

        }
    }

    /**
     * Loads the user profile once the session cookies are in place. Login counts as complete only
     * when the profile says "Y" and params carries both DYN_USER_ID and SCN. Then the global login
     * flags, the first-login and auto-login markers and the stored profile are updated before the
     * LoginActivity is notified. A null result gives a load-failure toast, and any other failure
     * the Alipay-error toast.
     */
    private void completeProfileLogin(final Map<String, String> params, final String from) {
        new ProfileTask(context, true) {
            @Override
            public void onPost(boolean isSuccess, final UserProfile result, String resultMessage) {
                super.onPost(isSuccess, result, resultMessage);
                if (result == null) {
                    ToastUtils.showToast(mContext.getString(R.string.data_load_fail_exception));
                } else {
                    String userId = params.get("DYN_USER_ID");
                    String scn = params.get("SCN");
                    if ("Y".equals(result.isSuccess) && !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(scn)) {
                        GlobalConfig.isThreadLogin = true;
                        GlobalConfig.isLogin = true;
                        ProfileUtil.setThirdLogin(mContext, GlobalConfig.isThreadLogin);
                        // 标记已登陆过
                        ProfileUtil.setFirstLogin(mContext);
                        // 标记自动登陆状态
                        ProfileUtil.setAutoLogin(mContext, true);
                        // 保存用户信息
                        UserProfileUpdateUtils.updateConfiguserProfile(result);
                        // 更新用户密码
                        ProfileUtil.updateUserNamePassWord(mContext, "");
                        // The saved user name and phone are blanked together with the password
                        // above, as this session came from a third-party login.
                        PreferenceUtils.setStringValue("userName", "");
                        PreferenceUtils.setStringValue("login_phone", "");
                        // from is the provider tag such as "qq" or "alipay";
                        // LoginType.translateType maps it to the login type carried in the result.
                        LoginResult lResult = LoginResult.getResult(result, LoginType.translateType(from));
                        completeLogin(lResult);
                    } else {
                        ToastUtils.showToast(mContext, mContext.getString(R.string.login_alipay_error));
                    }
                }
            }
        }.exec();
    }

    /**
     * Filters the list, then lays out at most five equal-width buttons. With more than five
     * entries, a synthetic "more" entry is inserted at index 4, so the row shows four providers
     * plus "more" and everything from index 5 on goes to the overflow sheet. Example: seven
     * entries become eight, indices 0 to 3 and "more" are shown, and indices 5 to 7 (the original
     * 4 to 6) appear in the sheet.
     */
    private void addLoginButtons() {
        removeUnsupportedLogins();
        reserved();
        if (thirdLoginList.size() > 5) {
            ThirdLogin thirdLogin = new ThirdLogin();
            thirdLogin.loginName = "更多";
            thirdLogin.loginCode = "more";
            thirdLoginList.add(4, thirdLogin);
        }
        // Width per button is the display width minus both side margins, split five ways. Example:
        // a 1080 px display with a 30 px margin dimension gives (1080 - 60) / 5 = 204 px per
        // button, even when fewer than five buttons are shown.
        int margin = getResources().getDimensionPixelOffset(R.dimen.login_layoutmargin_leftright) * 2;
        int width = (MobileDeviceUtil.getDisplayWidth(context) - margin);
        int itemPadding = MobileDeviceUtil.getPixelsByDp(context, 8);
        int actualSize = 5;
        final int itemWidth = width / actualSize;
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT);
        if (thirdLoginList.size() > 0) {
            for (int i = 0; i < thirdLoginList.size(); i++) {
                final ThirdLogin loginInfo = thirdLoginList.get(i);
                // Entries beyond the fifth get no button; they are reached only through the "more"
                // sheet.
                if (i >= actualSize) {
                    continue;
                }
                ThirdLoginItemView itemView = new ThirdLoginItemView(context);
                // The index is stored as the tag and looked up again in thirdLoginList at click
                // time, rather than captured in the listener.
                itemView.setTag(i);
                itemView.setPadding(itemPadding, 0, itemPadding, 0);
                itemView.setItemSize(36, 36);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        int clickPosition = (Integer) v.getTag();
                        ThirdLogin tmpThirdLogin = thirdLoginList.get(clickPosition);
                        onThirdLoginClicked(tmpThirdLogin);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });

                View viewTmp;

                // The built-in "more" icon is used only when the entry has no image path, which is
                // the case for the entry inserted above.
                if ("more".equals(loginInfo.loginCode) && (loginInfo.imgPath == null)) {
                    viewTmp = new ImageView(context);
                    ((ImageView) viewTmp).setImageResource(R.drawable.login_icon_more);
                } else {
                    LoginManager loginManager = LoginManager.getLoginManager();
                    // An icon adapter set on the login manager may build the image view. If it
                    // returns null, or there is no adapter, the image is loaded from imgPath with
                    // the loading icon as placeholder.
                    if (loginManager.getThirdLoginIconAdapter() != null) {
                        viewTmp = loginManager.getThirdLoginIconAdapter().buildImageView(context, loginInfo.imgPath, R.drawable.third_login_load_icon);
                        if (viewTmp == null) {
                            viewTmp = new ImageView(context);
                            ImageLoadTask.displayImage(context,
                                        loginInfo.imgPath, (ImageView) viewTmp,
                                        R.drawable.third_login_load_icon);
                        }
                    } else {
                        viewTmp = new ImageView(context);
                        ImageLoadTask.displayImage(context,
                                loginInfo.imgPath, (ImageView) viewTmp,
                                R.drawable.third_login_load_icon);
                    }
                }
                FrameLayout.LayoutParams imgParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                itemView.imageLayout.addView(viewTmp, imgParams);
                itemView.nameView.setText(loginInfo.loginName);
                // Names are set but hidden, so the row shows icons only.
                itemView.nameView.setVisibility(GONE);
                loginButtonLayout.addView(itemView, buttonParams);
            }
        }
    }

    /**
     * Sends an OAuth request with the user-info scope through the WeChat API when the app is
     * installed, and otherwise offers a download dialog. wxApi is created in initSdks only when
     * the WeChat SDK is present; when it is absent, removeUnsupportedLogins drops the "wechart"
     * entry.
     */
    private void startWechatLogin() {
        if (wxApi.isWXAppInstalled()) {
            // send oauth request
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            wxApi.sendReq(req);
        } else {
            showWechatInstallDialog();
        }
    }

    /**
     * Starting at index 5 picks up exactly the entries that addLoginButtons left off the row after
     * inserting "more" at index 4.
     */
    private void showMoreLogins() {
        if (thirdLoginList.size() > 5) {
            showMoreLoginSheet(thirdLoginList.subList(5, thirdLoginList.size()));
        } else {
            ToastUtils.showToast(context, "暂无其他登录方式");
        }
    }

    private void startSinaLogin() {
        // The flag is set before authorizing so that onActivityResult passes the next activity
        // result to the Weibo SDK.
        weiboAuthPending = true;
        BDebug.d("LoginThridView", "clickSinaWeiboView");
        if (weiboApi == null) {
            initWeiboApi();
        }
        sinaWeiboAuthorize();
    }

    /**
     * 新浪微博登录授权
     */
    private void sinaWeiboAuthorize() {
        // On success the token goes straight to the server login task. Error and cancel only show
        // a toast and leave weiboAuthPending set until the next activity result or click.
        BDebug.d("LoginThridView", "sinaWeiboAuth");
        weiboApi.authorize(new WbAuthListener() {
            @Override
            public void onComplete(Oauth2AccessToken token) {
                BDebug.d("LoginThridView", "微博授权登陆成功");
                if (token != null) {
                    requestWeiboLogin(token);
                }
            }

            @Override
            public void onError(UiError e) {
                BDebug.w("LoginThridView", "微博授权登陆error: " + e.errorMessage);
                ToastUtils.showToast(context, "微博授权失败,请重试");
            }

            @Override
            public void onCancel() {
                BDebug.d("LoginThridView", "微博授权登陆取消");
                ToastUtils.showToast(context, "微博授权取消,请重试");
            }
        });
    }


    /**
     * Exchanges the Weibo token for a site session; the "weibo" tag lets handleThirdLoginResult
     * read SinaWeiboLoginResponse fields.
     */
    private void requestWeiboLogin(Oauth2AccessToken token) {
        new SinaWeiboLoginTask(context, token) {
            @Override
            public void onPost(boolean isSuccess, final SinaWeiboLoginResponse result, String resultMessage) {
                super.onPost(isSuccess, result, resultMessage);
                handleThirdLoginResult(isSuccess, result, "weibo");
            }
        }.exec();
    }

    /**
     * Common end of the QQ, Alipay and Weibo flows. The three flag strings are read only when from
     * matches the response type, so they stay empty for any other pairing. Checks run in a fixed
     * order and the first match wins: isBindUser "Y" opens forced binding with level "4",
     * isActivateUser "Y" with level "5", then an inactive account with level "2" on success or "3"
     * on failure. A success with none of these saves the session. On failure, fail code 6001 opens
     * the bind-phone screen; otherwise the server's reason or a default message is toasted.
     */
    private void handleThirdLoginResult(boolean isSuccess, BaseResponse result, String from) {
        String isBindUser = "";
        String identifyLevel = "";
        String isActivateUser = "";
        if ("qq".equals(from)) {
            if (result instanceof QQLoginResponse) {
                isBindUser = ((QQLoginResponse) result).isBindUser;
                identifyLevel = ((QQLoginResponse) result).identifyLevel;
                isActivateUser = ((QQLoginResponse) result).isActivateUser;
            }
        } else if ("alipay".equals(from)) {
            if (result instanceof AlipayLoginResponse) {
                isBindUser = ((AlipayLoginResponse) result).isBindUser;
                identifyLevel = ((AlipayLoginResponse) result).identifyLevel;
                isActivateUser = ((AlipayLoginResponse) result).isActivateUser;
            }
        } else if ("weibo".equals(from)) {
            if (result instanceof SinaWeiboLoginResponse) {
                isBindUser = ((SinaWeiboLoginResponse) result).isBindUser;
                identifyLevel = ((SinaWeiboLoginResponse) result).identifyLevel;
                isActivateUser = ((SinaWeiboLoginResponse) result).isActivateUser;
            }
        }
        if (isSuccess) {
            // isSkip is true on the success path, so levels "4", "5" and "2" start the binding
            // screen with request code 105. The failure path below passes false and so always uses
            // 102.
            if (null != result && "Y".equalsIgnoreCase(isBindUser)) {
                openForceBindPhone("4", true, from, true);
            } else if (null != result && "Y".equalsIgnoreCase(isActivateUser)) {
                openForceBindPhone("5", true, from, true);
            } else if (null != result && "N".equalsIgnoreCase(result.isActivated) && "2".equalsIgnoreCase(identifyLevel)) {
                openForceBindPhone(identifyLevel, true, from, true);
            } else {
                saveLoginSession(true, from);
            }
        } else {
            //失败逻辑
            if (null != result && "Y".equalsIgnoreCase(isBindUser)) {
                openForceBindPhone("4", true, from, false);
            } else if (null != result && "Y".equalsIgnoreCase(isActivateUser)) {
                openForceBindPhone("5", true, from, false);
            } else if (null != result && "N".equalsIgnoreCase(result.isActivated) && "3".equalsIgnoreCase(identifyLevel)) {
                openForceBindPhone(identifyLevel, true, from, false);
            } else if (null != result && "6001".equalsIgnoreCase(result.failCode)) {
                openBindPhone(from);
            } else if (null != result && !TextUtils.isEmpty(result.getFailReason())) {
                ToastUtils.showToast(context, result.getFailReason());
            } else {
                ToastUtils.showToast(context, context.getString(R.string.login_alipay_error));
            }
        }
    }

    /**
     * Registers the Weibo API with the app key, redirect URL and scope from the account constants.
     * It is called from initSdks, and lazily from the click and filtering paths when weiboApi is
     * still null.
     */
    private void initWeiboApi() {
        AuthInfo authInfo = new AuthInfo(context,
                LoginAccountInfoConstants.getInstance().weiboAppKey, LoginAccountInfoConstants.getInstance().weiboRedirectUrl,
                LoginAccountInfoConstants.getInstance().weiboScope);
        weiboApi = WBAPIFactory.createWBAPI(context);
        weiboApi.registerApp(context, authInfo);
    }

    /**
     * Dispatches on the entry's loginCode. Any code not listed goes to ThirdLoginActivity with the
     * code and name as extras. Several branches cast context to LoginActivity and use request code
     * 102, whose result comes back through onActivityResult.
     */
    public void onThirdLoginClicked(ThirdLogin tmpThirdLogin) {
        if (actionSheet != null) {
            actionSheet.dismiss();
        }
        // Clears any stale Weibo flag so an unrelated activity result is not forwarded to the
        // Weibo SDK; only the "sina" branch sets it again.
        weiboAuthPending = false;

        Log.i("LoginThridView", "click info code is : " + tmpThirdLogin.loginCode);
        if ("gomestores".equals(tmpThirdLogin.loginCode)) {
            Intent intent = new Intent(context,
                    StoreMemberLoginActivity.class);
            ((LoginActivity) context).startActivityForResult(intent,
                    102);
        } else if ("wechart".equals(tmpThirdLogin.loginCode)) {
            startWechatLogin();
        } else if ("qq".equals(tmpThirdLogin.loginCode)) {
            // tencent is null when the QQ SDK is absent, and the click then does nothing.
            if (tencent != null) {
                tencent.login((LoginActivity) context, LoginAccountInfoConstants.getInstance().qqScope, loginListener);
            }
        } else if ("alipay".equals(tmpThirdLogin.loginCode)) {
            //支付宝授权登录
            getAlipaySignTask();
        } else if ("more".equals(tmpThirdLogin.loginCode)) {
            showMoreLogins();
        } else if ("gome".equals(tmpThirdLogin.loginCode)) {
            AuthLoginUtils.startGomeAuthLogin((LoginActivity) context);
        } else if ("sina".equals(tmpThirdLogin.loginCode)) {
            startSinaLogin();
        } else if ("oauth".equals(tmpThirdLogin.loginCode)) {
            openGomeLogin();
        } else {
            Intent intent = new Intent();
            intent.setClass(context, ThirdLoginActivity.class);
            intent.putExtra("quickLoginCode", tmpThirdLogin.loginCode);
            intent.putExtra("quickLoginName", tmpThirdLogin.loginName);
            ((LoginActivity) context).startActivityForResult(intent,
                    102);
        }
    }

    /**
     * Asks the hosting LoginActivity to open its one-key login page.
     */
    private void openGomeLogin() {
        if (context != null) {
            LoginActivity loginActivity = (LoginActivity) context;
            if (loginActivity != null) {
                loginActivity.handleOneKeyLoginPage(true);
            }
        }
    }

    /**
     * Two-step QQ flow. loginListener receives the token JSON, keeps it in qqLoginInfo and
     * requests the user info. userInfoListener then joins that info with qqLoginInfo and starts
     * the server login. The second step depends on the field set by the first.
     */
    private void initQqListeners() {
        loginListener = new IUiListener() {
            @Override
            public void onError(com.tencent.tauth.UiError e) {

                ToastUtils.showToast(context, "登陆失败" + e.errorMessage);
            }

            @Override
            public void onComplete(Object response) {

                // A parse failure is only logged; the null check below then stops the flow when
                // nothing has been parsed.
                try {
                    qqLoginInfo = JSON.parseObject(response.toString(), QQLoginInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (qqLoginInfo == null) {
                    return;
                }
                // The token is rebuilt from the parsed access token, expiry and open id, because
                // the user-info request takes a QQToken rather than the raw JSON.
                QQToken qqToken = new QQToken(
                        LoginAccountInfoConstants.getInstance().qqAppid);
                qqToken.setAccessToken(qqLoginInfo.access_token, qqLoginInfo.expires_in);
                qqToken.setOpenId(qqLoginInfo.openid);
                UserInfo userInfo = new UserInfo(context, qqToken);
                userInfo.getUserInfo(userInfoListener);
            }

            @Override
            public void onCancel() {
                ToastUtils.showToast(context, "登录取消");
            }

            @Override
            public void onWarning(int warningCode) {

            }
        };
        userInfoListener = new IUiListener() {

            @Override
            public void onError(com.tencent.tauth.UiError e) {
                ToastUtils.showToast(context, "qq授权失败,请重试");
            }

            @Override
            public void onComplete(Object response) {
                // Both the response and the first step's token are required; without either, the
                // flow stops without a message.
                if (response == null || qqLoginInfo == null) {
                    return;
                }
                QQUserInfo qqUserInfo = JSON.parseObject(response.toString(), QQUserInfo.class);
                if (qqUserInfo == null) {
                    return;
                }
                qqUserInfo.qqLoginInfo = qqLoginInfo;
                // An empty nickname ends the flow without a message, so no server login happens.
                if (!TextUtils.isEmpty(qqUserInfo.nickname)) {
                    requestQqLogin(qqUserInfo);

                }

            }

            @Override
            public void onCancel() {
                ToastUtils.showToast(context, "qq授权失败,请重试");
            }

            @Override
            public void onWarning(int code) {

            }
        };
    }

    private void requestQqLogin(QQUserInfo qqUserInfo) {
        new QQLoginTask(context, qqUserInfo) {
            @Override
            public void onPost(boolean isSuccess, final QQLoginResponse result, String resultMessage) {
                super.onPost(isSuccess, result, resultMessage);
                handleThirdLoginResult(isSuccess, result, "qq");
            }
        }.exec();
    }

    /**
     * Step one of Alipay login: fetch a signed auth string from the server. A failed call and a
     * null body show the same sign-error toast. On success the sign is stored and authorization
     * starts.
     */
    private void getAlipaySignTask() {
        new AlipaySignTask(context) {
            @Override
            public void onPost(boolean isSuccess, AlipaySign result, String resultMessage) {
                if (isSuccess) {
                    if (result == null) {
                        ToastUtils.showToast(mContext.getString(R.string.get_alipay_sign_error));
                    } else {
                        alipaySign = result;
                        startAlipayAuth();
                    }
                } else {
                    ToastUtils.showToast(mContext.getString(R.string.get_alipay_sign_error));
                }
            }
        }.exec();
    }

    /**
     * authV2 blocks until the Alipay UI returns, so it runs on a new thread, and its result map
     * goes back to alipayHandler as message 1 instead of touching views from the worker. A missing
     * sign or an empty signRequest ends the thread without posting anything.
     */
    private void startAlipayAuth() {
        try {
            Runnable authRunnable = new Runnable() {

                @Override
                public void run() {
                    if (alipaySign == null) {
                        return;
                    }
                    String authInfo = alipaySign.signRequest;
                    if (TextUtils.isEmpty(authInfo)) {
                        return;
                    }
                    // 构造AuthTask 对象
                    AuthTask authTask = new AuthTask((LoginActivity) context);
                    // 调用授权接口，获取授权结果
                    Map<String, String> result = authTask.authV2(authInfo, true);

                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = result;
                    alipayHandler.sendMessage(msg);
                }
            };
            // 在子线程中调用授权接口
            Thread authThread = new Thread(authRunnable);
            authThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The sheet, its grid and its adapter are built only on the first call, so later calls show
     * the same sheet with the list passed the first time; the announcement is also set up only
     * then. A null or empty list returns without showing anything.
     */
    private void showMoreLoginSheet(final List<ThirdLogin> logins) {
        if (logins == null || logins.size() == 0) {
            return;
        }
        if (actionSheet == null) {
            View root = LayoutInflater.from(context).inflate(R.layout.custom_bottom_layout_grid_view, null);
            actionSheet = new ActionSheet(context, root);
            GridView gridView = (GridView) root.findViewById(R.id.custom_dialog_grid_view);

            ThirdLoginAdapter adapter = new ThirdLoginAdapter(context, logins);
            adapter.setListener(new ThirdLoginAdapter.ItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // The position indexes the logins sublist, not thirdLoginList.
                    ThirdLogin login = logins.get(position);
                    onThirdLoginClicked(login);
                }
            });
            gridView.setAdapter(adapter);
            root.findViewById(R.id.cancle_dialog).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionSheet != null) {
                        actionSheet.dismiss();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            // The announcement view is changed only when the server sent non-empty text.
            if (!TextUtils.isEmpty(announcement)) {
                TextView announcementTV = (TextView) root.findViewById(R.id.tv_announcement);
                setupAnnouncement(announcementTV);
            }
        }

        actionSheet.show();
    }

    /**
     * The first occurrence of highlightContent is coloured and opens a call-phone dialog. If
     * announcement does not contain it, the announcement is shown as plain text.
     */
    private void setupAnnouncement(TextView announcementTV) {
        // Example: announcement "Call 123 now" with highlight "123" gives start 5 and end 8, so
        // only "123" is coloured and clickable, and a tap opens the call dialog for "123".
        announcementTV.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(highlightContent) && announcement.contains(highlightContent)) {
            int start = announcement.indexOf(highlightContent);
            int end = start + highlightContent.length();
            SpannableString spannableString = new SpannableString(announcement);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#5ac7f9"));
            spannableString.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    new CallPhoneDialogUtil().showCallPhoneDialog(context, highlightContent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }
            };
            spannableString.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            announcementTV.setText(spannableString);
            // A transparent highlight hides the press background, and LinkMovementMethod is what
            // lets the ClickableSpan receive taps.
            announcementTV.setHighlightColor(Color.TRANSPARENT);
            announcementTV.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            announcementTV.setText(announcement);
        }
    }

    /**
     * Opens the forced phone-binding screen. Level "3", or a call with isSkip false, uses request
     * code 102, and anything else uses 105. onActivityResult treats the two codes differently when
     * the screen returns 404.
     */
    private void openForceBindPhone(String identifyLevel, boolean isBdFlow, String from, boolean isSkip) {
        Intent intent = new Intent(context,
                LoginForceBindPhoneActivity.class);
        intent.putExtra("identifyLevel", identifyLevel);
        intent.putExtra("from", from);
        intent.putExtra("isSkip", isSkip);
        if ("3".equalsIgnoreCase(identifyLevel) || !isSkip) {
            ((LoginActivity) context).startActivityForResult(intent, 102);
        } else {
            ((LoginActivity) context).startActivityForResult(intent, 105);
        }
    }

    /**
     * The iterator's remove lets entries be dropped during the loop; null entries are kept.
     */
    private void removeUnsupportedLogins() {
        List<String> itemsToRemove = getThirdLoginClassFinder();// 获取需要移除的第三方登录
        for (Iterator<ThirdLogin> iterator = thirdLoginList.iterator(); iterator.hasNext(); ) {
            ThirdLogin thirdLogin = iterator.next();
            if (thirdLogin != null) {
                if (itemsToRemove.contains(thirdLogin.loginCode)) {
                    iterator.remove();
                }

            }
        }
    }

    /**
     * Collects the login codes whose SDK class is missing. "sina" is also dropped when the SDK is
     * present but the Weibo app is not installed; that check needs weiboApi, so it is created here
     * if necessary.
     */
    private List<String> getThirdLoginClassFinder() {
        List<String> itemsToRemove = new ArrayList<String>();
        // 判断微信SDK是否存在
        if (!isClassAvailable("com.tencent.mm.opensdk.openapi.IWXAPI")) {
            itemsToRemove.add("wechart");
        }
        // 判断QQ SDK是否存在
        if (!isClassAvailable("com.tencent.tauth.Tencent")) {
            itemsToRemove.add("qq");
        }
        if (!isClassAvailable("com.alipay.sdk.app.AuthTask")) {
            itemsToRemove.add("alipay");
        }

        if (!isClassAvailable("com.sina.weibo.sdk.openapi.IWBAPI")) {
            itemsToRemove.add("sina");
        } else {
            if (weiboApi == null) {
                initWeiboApi();
            }
            if (!weiboApi.isWBAppInstalled()) {
                itemsToRemove.add("sina");
            }
        }
        return itemsToRemove;
    }

    /**
     * Probes the context class loader. Only ClassNotFoundException counts as absent, and loadClass
     * does not run the class's static initialisers.
     */
    public boolean isClassAvailable(String className) {
        try {
            ClassLoader classLoader = Thread.currentThread()
                    .getContextClassLoader();
            classLoader.loadClass(className);
        } catch (ClassNotFoundException e) {
            return false;
        }
        return true;
    }

    /**
     * Turns the cookies already held in GlobalConfig into the app session. Nothing happens unless
     * both DYN_USER_ID and SCN are present. Then the confirm value and user id are copied into the
     * config, the cookie string and its preference copy are rebuilt, and the profile is loaded to
     * finish login.
     */
    private void saveLoginSession(boolean isNeedTrackAnalytics, String from) {
        Map<String, String> params = new HashMap<String, String>();
        // A copy is taken so the loop below can write into the shared map while iterating this
        // one.
        params.putAll(GlobalConfig.getInstance().cookieMap);

        String userId_ = params.get("DYN_USER_ID");
        String userCode_ = params.get("SCN");
        if (!TextUtils
                .isEmpty(userId_) && !TextUtils.isEmpty(userCode_)) {
            String userConfirm_ = params.get("DYN_USER_CONFIRM");
            GlobalConfig.getInstance().userConfirm = userConfirm_;
            GlobalConfig.getInstance().userId = userId_;

            // The cookie string joins each key and value with no separator and ends each pair with
            // ";". Example: DYN_USER_ID=42 and SCN=ab give "DYN_USER_ID42;SCNab;", in map order.
            StringBuilder cookieValue = new StringBuilder();
            ConcurrentHashMap<String, String> map = GlobalConfig
                    .getInstance().cookieMap;
            if (map == null) {
                map = new ConcurrentHashMap<String, String>();
            }
            for (String key : params.keySet()) {
                String valueStr = params.get(key);
                cookieValue.append(key);
                cookieValue.append(valueStr);
                cookieValue.append(";");
                map.put(key, valueStr);
            }
            GlobalConfig.getInstance().cookieInfo = cookieValue.toString();
            PreferenceUtils.setObjectInfo(params, "gome_cookie");

            completeProfileLogin(params, from);
            if (isNeedTrackAnalytics) {
                // Analytics source codes: "9" for Alipay, "4" for QQ, and empty for any other
                // provider such as Weibo.
                String from_ = "";
                if ("alipay".equals(from)) {//支付宝 9
                    from_ = "9";
                } else if ("qq".equals(from)) {//qq 4
                    from_ = "4";
                }
                LoginAnalysisUtil.login((LoginActivity) context, userId_, from_);
            }
        }
    }

    /**
     * Opens the bind-phone screen with request code 6001; onActivityResult finishes the profile
     * login when it returns result 1.
     */
    private void openBindPhone(String from) {
        Intent intent = new Intent(context,
                LoginBindPhoneActivity.class);
        intent.putExtra("from", from);
        ((LoginActivity) context).startActivityForResult(intent, 6001);
    }

    /**
     * A null result is passed on as is, for example when an activity returned no LoginResult
     * extra.
     */
    private void completeLogin(LoginResult result) {
        GlobalConfig.isLogin = true;
        if (context != null) {
            LoginActivity activity = (LoginActivity) context;
            activity.handleLoginResult(result);
        }
    }

    /**
     * Offers to open the WeChat site in a browser. Back dismisses the dialog, but a touch outside
     * it does not.
     */
    private void showWechatInstallDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage("您尚未安装微信，是否马上下载安装？");
        builder.setPositiveButton(context.getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent("android.intent.action.VIEW",
                                Uri.parse("http://weixin.qq.com/"));
                        context.startActivity(intent);
                        dialog.dismiss();
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                });
        builder.setNegativeButton(context.getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                });
        Dialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void reserved() {

    }

    /**
     * Dispatches on resultCode first and uses requestCode only to tell the bind screens apart. 106
     * finishes login only if the global flag is already set; 105 and 102 always finish with the
     * returned LoginResult; 405 clears the flag and hands the phone code to the activity's fast
     * login; 404 and 1 react per request code.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case 106:
                if (GlobalConfig.isLogin) {
                    handleLoginResultIntent(data);
                }
                break;
            case 105:
                handleLoginResultIntent(data);
                break;
            case 102:
                handleLoginResultIntent(data);
                break;
            case 405:
                String phoneCode = null;
                if (data != null) {
                    phoneCode = data.getStringExtra("phoneCode");
                }
                GlobalConfig.isLogin = false;
                ((LoginActivity) context).fastLogin(phoneCode);
                break;
            case 404:
                if (requestCode == 6001 || requestCode == 102) {
                    ToastUtils.showToast(context, "绑定失败了");
                } else if (requestCode == 105) {
                    // Request 105 came from the path with isSkip true, so a 404 here still saves
                    // the session, without analytics.
                    saveLoginSession(false, data.getStringExtra("from"));
                }
                break;
            // From request 6001 only the profile is loaded from the current cookie map. From 102
            // or 105 the full session save runs, which also loads the profile.
            case 1:
                String from = data.getStringExtra("from");
                if (requestCode == 6001) {
                    ToastUtils.showToast(context, "绑定成功了");
                    Map<String, String> params = GlobalConfig.getInstance().cookieMap;
                    completeProfileLogin(params, from);
                } else if (requestCode == 102 || requestCode == 105) {
                    ToastUtils.showToast(context, "绑定成功了");
                    saveLoginSession(false, from);
                }
                break;
            default:
                break;
        }
        // Runs whatever the codes matched above, because the Weibo SDK's authorization result
        // arrives through the same activity result. The flag is cleared so that only one result is
        // forwarded.
        if (weiboAuthPending) {
            if (weiboApi != null) {
                weiboApi.authorizeCallback(requestCode, resultCode, data);
            }
            weiboAuthPending = false;
        }

    }

    /**
     * Reads the LoginResult serialized under JUMP_LOGIN_RESULT_KEY; a missing intent or extra
     * gives null.
     */
    private void handleLoginResultIntent(Intent data) {
        LoginResult result = null;
        if (data != null) {
            Serializable serializable = data.getSerializableExtra("JUMP_LOGIN_RESULT_KEY");
            if (serializable != null) {
                result = (LoginResult) serializable;
            }
        }
        completeLogin(result);
    }

    /**
     * Callback for fetchThirdLoginsThen, run from the task's result callback once the buttons are
     * rebuilt.
     */
    public interface OnFinishListener{
        void onFinish();
    }
}
