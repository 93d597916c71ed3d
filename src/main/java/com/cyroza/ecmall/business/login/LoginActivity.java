/*
 * Hosts the login pager and picks which login page opens first, using the stored last login type
 * and the switches reported by LoginManager. The pager holds three pages (LoginFragment,
 * QuickLoginFragment, OneKeyLoginFragment), or four when the quick-login flag is Y, with
 * FastLoginFragment inserted at index 1. The adapter records each created fragment so the activity
 * can reach it by index. One-key login runs as an asynchronous chain: LoginManager reports a
 * decision to OneKeyLoginCallback, which starts a server validation task, waits on the one-key
 * service, or requests a token, and any failure falls back either to the ordinary pages or to a
 * toast, depending on justShowToast. A finished login goes to the global or BangBang listener, and
 * the page closes with result code 1.
 */
package com.cyroza.ecmall.business.login;

import com.cyroza.mobile.login.LoginType;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.cyroza.ecmall.business.login.bean.CheckOneKeyLoginValidationResult;
import com.cyroza.ecmall.business.login.bean.ThirdLogin;
import com.cyroza.ecmall.business.login.callback.LoginCallback;
import com.cyroza.ecmall.business.login.callback.LoginService;
import com.cyroza.ecmall.business.login.callback.TokenCallback;
import com.cyroza.ecmall.business.login.task.OneKeyLoginValidationTask;
import com.cyroza.ecmall.business.login.task.LoginIconTask;
import com.cyroza.ecmall.business.login.ui.fragment.FastLoginFragment;
import com.cyroza.ecmall.business.login.ui.fragment.LoginFragment;
import com.cyroza.ecmall.business.login.ui.fragment.OneKeyLoginFragment;
import com.cyroza.ecmall.business.login.ui.fragment.QuickLoginFragment;
import com.cyroza.ecmall.business.login.view.LoginThridView;
import com.cyroza.ecmall.business.login.view.LoginViewPager;
import com.cyroza.ecmall.core.app.GlobalApplication_;
import com.cyroza.ecmall.core.app.GlobalConfig;
import com.cyroza.ecmall.core.util.BDebug;
import com.cyroza.ecmall.core.util.LoginUtils;
import com.cyroza.ecmall.core.util.storage.PreferenceUtils;
import com.cyroza.ecmall.login.R;
import com.cyroza.mobile.frame.gutils.AppUtils;
import com.cyroza.mobile.frame.gutils.KeyBoardUtils;
import com.cyroza.mobile.frame.gutils.NetUtils;
import com.cyroza.mobile.login.LoginManager;
import com.cyroza.mobile.login.LoginResult;
import com.cyroza.mobile.widget.toast.ToastUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.tauth.Tencent;

public class LoginActivity extends BaseLoginActivity implements View.OnClickListener {

    private LoginViewPager viewPager;
    private ImageView loginIcon;
    private TextView gomeAccountTips;
    private LinearLayout backLayout;
    private LoginPagerAdapter pagerAdapter;
    private LoginThridView thirdLoginView;
    private LoginResult loginResult;

    /**
     * Read from LoginManager in initViews; it decides whether a stored phone-authorization login
     * type reopens the QuickLoginFragment page or falls back to page 0.
     */
    private boolean phoneLoginOpen = false;
    /**
     * Compared with the request code in onRequestPermissionsResult; a match re-arms the one-key
     * service callback without the server check.
     */
    private int permissionRequestCode = 0;
    /**
     * Launch extra; when true, the first page is chosen by running the one-key flow instead of
     * opening a page directly.
     */
    private boolean needHandleOneKeyLogin = false;

    /**
     * Set by each handleOneKeyLoginPage call and read later by fallbackFromOneKeyLogin, so a
     * failure reported asynchronously follows the mode of the call that started the flow.
     */
    private boolean justShowToast = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before initViewPager reads the stored loginType through PreferenceUtils.
        PreferenceUtils.getSharePreferfence(this);
        setContentView(R.layout.mygome_login_activity);
        // An existing logged-in session is logged out before the login page is used.
        if (GlobalConfig.isLogin) {
            LoginUtils.loginOut(false);
        }
        // Must be read before initViews, because initViewPager uses it to pick the first page.
        needHandleOneKeyLogin = getIntent().getBooleanExtra("needHandleOneKeyLogin", false);
        BDebug.i("LoginBaseActivity", "needHandleOneKeyLoginPage is " + needHandleOneKeyLogin);
        initViews();
        loadLoginIcon();
    }

    @Override
    protected void onStart() {
        super.onStart();
        applyStatusBarLightMode();
    }

    /**
     * 进行类初始化
     */
    private void initViews() {
        phoneLoginOpen = LoginManager.getLoginManager().isOpenPhoneLogin();
        backLayout = findViewById(R.id.common_title_btn_back_layout);
        backLayout.setOnClickListener(this);
        thirdLoginView = findViewById(R.id.loginthridView);
        loginIcon = findViewById(R.id.login_icon_iv);
        gomeAccountTips = findViewById(R.id.tv_gome_account_login_tips);
        com.cyroza.ecmall.business.login.util.LoginUtils.isShowGomeAccountTips(gomeAccountTips);
        initViewPager();
    }

    /**
     * 根据登录方式确定页面选中索引
     */
    private void selectPageByLoginType(int lastLoginType) {
        BDebug.w("LoginBaseActivity", "lastLoginType is " + lastLoginType);
        // Page indexes by mode: with quick login on, 0 LoginFragment, 1 FastLoginFragment, 2
        // QuickLoginFragment, 3 OneKeyLoginFragment; otherwise 0 LoginFragment, 1
        // QuickLoginFragment, 2 OneKeyLoginFragment. So a phone-authorization type with phone
        // login open lands on QuickLoginFragment in both modes (index 2 or 1), and on
        // LoginFragment when phone login is off.
        if (lastLoginType == LoginType.AUTHORIZATION_PHONE) {
            if (phoneLoginOpen) {
                if (isQuickLogin())
                    viewPager.setCurrentItem(2);
                else
                    viewPager.setCurrentItem(1);
            } else
                viewPager.setCurrentItem(0);
        } else if (lastLoginType == LoginType.REGISTER
                || lastLoginType == LoginType.PHONE
                || lastLoginType == LoginType.THIRD_PARTY_STORE_CARD) {
            // Both modes give the same index here: store-card logins go to page 0, and register
            // and phone logins go to page 1, which is FastLoginFragment in quick mode and
            // QuickLoginFragment otherwise.
            if (isQuickLogin()) {
                if (lastLoginType == LoginType.THIRD_PARTY_STORE_CARD)
                    viewPager.setCurrentItem(0);
                else
                    viewPager.setCurrentItem(1);
            } else
                viewPager.setCurrentItem(lastLoginType == LoginType.THIRD_PARTY_STORE_CARD ? 0 : 1);
        } else if (lastLoginType == LoginType.ACCOUNT)
            viewPager.setCurrentItem(0);
        else if (lastLoginType == LoginType.MOBILE_ONE_KEY_LOGIN) {
            // A last one-key login reruns the one-key flow only when the launch extra asks for it;
            // otherwise page 1 is shown.
            if (needHandleOneKeyLogin) {
                handleOneKeyLoginPage(false);
            } else {
                viewPager.setCurrentItem(1);
            }
        } else {
            // Any other stored type opens the QuickLoginFragment page of the current mode.
            if (isQuickLogin())
                viewPager.setCurrentItem(2);
            else
                viewPager.setCurrentItem(1);
        }
    }

    private void loadLoginIcon() {
        // Offline, the bundled logo is set first; the default-icon helper and the remote logo task
        // still run afterwards.
        if (!NetUtils.isNetAvailable(this)) {
            loginIcon.setImageResource(R.drawable.icon_login_logo);
        }
        com.cyroza.ecmall.business.login.util.LoginUtils.setDefaultLoginIcon(this, loginIcon);
        // onLogoLoaded receives the task's result string and passes it, with the icon view, to the
        // download helper.
        new LoginIconTask(this, false) {
            @Override
            public void onLogoLoaded(String result) {
                com.cyroza.ecmall.business.login.util.LoginUtils.downloadLoginIconWithDefaultImage(LoginActivity.this,
                        result, loginIcon);
            }
        }.exec();
    }

    private void initViewPager() {
        viewPager = findViewById(R.id.my_gome_viewpager);
        pagerAdapter = new LoginPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                BDebug.w("LoginBaseActivity", "viewPager onPageSelected i = " + position);
                // Both branches match the QuickLoginFragment page (index 2 in quick mode, 1
                // otherwise): the icon moves down by margin_96 and the third-party row is hidden,
                // while every other page resets the margin and shows the row.
                if (isQuickLogin() && position == 2) {
                    RelativeLayout.LayoutParams mLoginParams = (RelativeLayout.LayoutParams) loginIcon.getLayoutParams();
                    mLoginParams.setMargins(0, (int) (getResources().getDimension(R.dimen.margin_96)), 0, 0);
                    loginIcon.setLayoutParams(mLoginParams);
                    thirdLoginView.setVisibility(View.GONE);
                } else if (!isQuickLogin() && position == 1) {
                    RelativeLayout.LayoutParams mLoginParams = (RelativeLayout.LayoutParams) loginIcon.getLayoutParams();
                    mLoginParams.setMargins(0, (int) (getResources().getDimension(R.dimen.margin_96)), 0, 0);
                    loginIcon.setLayoutParams(mLoginParams);
                    thirdLoginView.setVisibility(View.GONE);
                } else {
                    RelativeLayout.LayoutParams mLoginParams = (RelativeLayout.LayoutParams) loginIcon.getLayoutParams();
                    mLoginParams.setMargins(0, 0, 0, 0);
                    loginIcon.setLayoutParams(mLoginParams);
                    thirdLoginView.setVisibility(View.VISIBLE);
                }
                // Index 2 is QuickLoginFragment in quick mode but OneKeyLoginFragment otherwise;
                // both hide the account tips.
                if (position == 2) {
                    gomeAccountTips.setVisibility(View.GONE);
                } else {
                    com.cyroza.ecmall.business.login.util.LoginUtils.isShowGomeAccountTips(gomeAccountTips);
                }
                // A slot stays null until the adapter has built that page; instanceof is false for
                // null, so an unbuilt page is skipped.
                final Fragment[] fragments = pagerAdapter.getFragments();
                Fragment fragment = fragments[position];
                if (fragment instanceof OneKeyLoginFragment) {
                    ((OneKeyLoginFragment) fragment).initPhoneInfo();
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // With at most four pages, a limit of three keeps every page in range of any current
        // index, so after layout all fragments exist and stay in the adapter's array.
        viewPager.setOffscreenPageLimit(3);
        //页面需要默认指定，及取最后一次登录的类型
        int loginType = PreferenceUtils.getIntValue("loginType", 0);
        BDebug.w("LoginBaseActivity", "loginType is : " + loginType);
        // Zero is the default for a missing preference and means no earlier login was recorded.
        if (0 == loginType) {
            //不存在历史登录类型
            handleViewPagerInitPage(needHandleOneKeyLogin);
        } else if (LoginManager.getLoginManager().isOpenUserNameLogin() &&
                LoginManager.getLoginManager().isOpenPhoneMessageLogin() &&
                LoginManager.getLoginManager().isOpenMobileOneKeyLogin()
                && LoginManager.getLoginManager().isEnableThirdLogin()) {
            //所有登录方式均开启
            selectPageByLoginType(loginType);
        } else {
            // With some methods switched off, the stored type reopens its own page only when its
            // method is enabled: account or store-card goes to page 0 if username login is on, and
            // register or phone goes to page 1 if phone-message login is on.
            if ((loginType == LoginType.ACCOUNT
                    || loginType == LoginType.THIRD_PARTY_STORE_CARD)
                    && LoginManager.getLoginManager().isOpenUserNameLogin())
                viewPager.setCurrentItem(0);
            else if ((loginType == LoginType.REGISTER || loginType == LoginType.PHONE)
                    && LoginManager.getLoginManager().isOpenPhoneMessageLogin())
                viewPager.setCurrentItem(1);
            else {
                // In this branch page 0 is chosen when username login is on, and page 1 in both
                // remaining cases; with third-party login on, the normal type mapping applies
                // instead.
                if (!LoginManager.getLoginManager().isEnableThirdLogin()) {//未开启三方登录
                    if (LoginManager.getLoginManager().isOpenUserNameLogin())
                        viewPager.setCurrentItem(0);
                    else if (LoginManager.getLoginManager().isOpenPhoneMessageLogin())
                        viewPager.setCurrentItem(1);
                    else
                        viewPager.setCurrentItem(1);

                } else {
                    selectPageByLoginType(loginType);
                }
            }
        }
    }

    /**
     * Chooses the first page when there is no usable history: the one-key flow if asked, else page
     * 1 when phone-message login is on, else page 0 when username login is on, else initPageType.
     */
    private void handleViewPagerInitPage(boolean chargeOneKeyLogin) {
        BDebug.w("LoginBaseActivity", "handleViewPagerInitPage chargeOneKeyLogin is:" + chargeOneKeyLogin);
        if (chargeOneKeyLogin) {
            handleOneKeyLoginPage(false);
        } else if (LoginManager.getLoginManager().isOpenPhoneMessageLogin()) {
            viewPager.setCurrentItem(1);
        } else if (LoginManager.getLoginManager().isOpenUserNameLogin()) {
            viewPager.setCurrentItem(0);
        } else {
            initPageType();
        }
    }

    /**
     * 一键登录流程处理入口
     *
     * @param justShowToast 是否直接弹一键登录不可用Toast
     */
    public void handleOneKeyLoginPage(boolean justShowToast) {
        BDebug.w("LoginBaseActivity", "handleOneKeyLoginPage called justShowToast is " + justShowToast);
        this.justShowToast = justShowToast;
        // The outcome arrives through a new OneKeyLoginCallback, which maps each decision from
        // LoginManager onto one of the steps below.
        LoginManager.getLoginManager().handleChargeOneKeyLoginPage(this, new OneKeyLoginCallback(), true);
    }


    /**
     * Registers a callback on the one-key service rather than checking immediately. When the
     * service later reports success, it either runs the server check with false, which shows the
     * page on a Y flag, or shows the page directly. A null service or a reported failure falls
     * back.
     */
    private void reCheckOneKeyLoginValidation(LoginService oneKeyloginManager, boolean needCheckServiceOneKeyLoginValidation) {
        BDebug.w("LoginBaseActivity", "reCheckOneKeyLoginValidation needCheckServiceOneKeyLoginValidation is:" + needCheckServiceOneKeyLoginValidation);
        if (oneKeyloginManager != null) {
            oneKeyloginManager.setCallback(new LoginCallback() {
                @Override
                public void onSuccess(Object object) {
                    if (needCheckServiceOneKeyLoginValidation) {
                        checkOneKeyLoginValidation(false);
                    } else {
                        showOneKeyLoginPage();
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    fallbackFromOneKeyLogin();
                }
            });
        } else {
            fallbackFromOneKeyLogin();
        }
    }

    /**
     * The service is read once, when the callback is built for a handleOneKeyLoginPage call, and
     * is reused by both re-check methods that need it.
     */
    class OneKeyLoginCallback implements LoginManager.OneKeyLoginHandleCallback {
        LoginService oneKeyManager;

        public OneKeyLoginCallback() {
            oneKeyManager = LoginManager.getLoginManager().getOneKeyLoginManager();
        }

        @Override
        public void reCheckOneKeyLoginServiceAndSDKValidation() {
            // This is the only path that passes true to the server check, so only it goes on to
            // startOneKeyLogin with the returned appid.
            checkOneKeyLoginValidation(true);
        }

        @Override
        public void reCheckOneKeyLoginServiceAndMobilePreInfoValidation() {
            reCheckOneKeyLoginValidation(oneKeyManager, true);
        }

        @Override
        public void reCheckOneKeyLoginServiceValidation() {
            checkOneKeyLoginValidation(false);
        }

        @Override
        public void reCheckOneKeyLoginMobilePreInfoValidation() {
            reCheckOneKeyLoginValidation(oneKeyManager, false);
        }

        @Override
        public void supportOneKeyLogin() {
            showOneKeyLoginPage();
        }

        @Override
        public void skipOneKeyLogin() {
            fallbackFromOneKeyLogin();
        }
    }

    /**
     * 一键登录不可用时提示Toast或切回原始登录页面
     */
    private void fallbackFromOneKeyLogin() {
        if (justShowToast) {
            LoginManager.dismissLoading();
            hideKeyboard();
            ToastUtils.showToast(this, "请使用其他登录方式");
        } else {
            switchToOriginLoginPage();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a request whose code equals permissionRequestCode, zero here, re-arms the one-key
        // service callback.
        if (requestCode == permissionRequestCode) {
            reCheckOneKeyLoginValidation(LoginManager.getLoginManager().getOneKeyLoginManager(), false);
        }
    }

    private void checkOneKeyLoginValidation(boolean needCheckServiceOneKeyLoginValidation) {
        // The task result is stored on LoginManager, and the static serviceOneKeyLoginValidation
        // becomes true only for a flag of exactly Y; a null result or any other flag falls back.
        // Example: flag Y, check required and appid present, so the appid is saved and the token
        // login starts.
        new OneKeyLoginValidationTask(this, "register", "0") {
            @Override
            public void onPost(boolean isSuccess, CheckOneKeyLoginValidationResult result, String errorMessage) {
                if (result != null) {
                    BDebug.w("LoginBaseActivity",
                            "CheckOneKeyLoginValidationResult is " +
                                    "" +
                                    "\n" +
                                    "" +
                                    "" +
                                    "" +
                                    result.toString());
                    LoginManager.getLoginManager().checkOneKeyLoginValidationResult = result;
                    //Y:校验成功
                    LoginManager.serviceOneKeyLoginValidation =
                            TextUtils.equals(
                                    "Y",
                                    result.oneClickLoginFlag);
                    if (LoginManager.serviceOneKeyLoginValidation) {

                        // When the server check is not required, a positive flag is enough to show
                        // the page. When it is required, login also needs a non-empty appid. If
                        // the appid is empty, it falls back from one-key login.
                        if (!needCheckServiceOneKeyLoginValidation) {
                            showOneKeyLoginPage();
                        } else if (!TextUtils.isEmpty(result.appid)) {
                            LoginManager.getLoginManager().oneKeyLoginAppId = result.appid;
                            startOneKeyLogin();
                        } else {
                            fallbackFromOneKeyLogin();
                        }
                    } else {
                        fallbackFromOneKeyLogin();
                    }
                } else {
                    fallbackFromOneKeyLogin();
                }
            }
        }.exec();
    }

    /**
     * Sets the pre-login timeout on the SDK manager to 6, then requests a token using the appid
     * saved by checkOneKeyLoginValidation. A LoginResult continues as a normal login; any other
     * result type or a failure falls back. If no one-key service exists, no request is made and no
     * callback follows.
     */
    private void startOneKeyLogin() {
        LoginService oneKeyloginManager = LoginManager.getLoginManager().getOneKeyLoginManager();
        if (oneKeyloginManager != null) {
            OneKeyLoginManager.getInstance().setTimeOutForPreLogin(6);
            oneKeyloginManager.loginWithToken(this, LoginManager.getLoginManager().oneKeyLoginAppId, new TokenCallback() {
                @Override
                public void onSuccess(Object result) {
                    if (result instanceof LoginResult) {
                        handleLoginResult((LoginResult) result);
                    } else {
                        fallbackFromOneKeyLogin();
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    fallbackFromOneKeyLogin();
                }
            });
        }
    }

    private void showOneKeyLoginPage() {
        BDebug.w("LoginBaseActivity", "showOneKeyLoginPage");
        hideKeyboard();
        LoginManager.dismissLoading();
        // The one-key page is always the last index, 3 in quick mode and 2 otherwise; the
        // third-party row is hidden while it shows.
        if (isQuickLogin())
            viewPager.setCurrentItem(3);
        else
            viewPager.setCurrentItem(2);
        thirdLoginView.setVisibility(View.GONE);
    }

    private void initPageType() {
        BDebug.w("LoginBaseActivity", "initPageType");
        // Phone login on picks the QuickLoginFragment page (2 or 1 by mode); quick mode without
        // phone login picks FastLoginFragment at 1; otherwise LoginFragment at 0.
        if (phoneLoginOpen && isQuickLogin())
            viewPager.setCurrentItem(2);
        else if (!isQuickLogin() && phoneLoginOpen)
            viewPager.setCurrentItem(1);
        else if (isQuickLogin() && !phoneLoginOpen)
            viewPager.setCurrentItem(1);
        else
            viewPager.setCurrentItem(0);
    }


    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.common_title_btn_back_layout) {
            hideKeyboard();
            // finish is not overridden here, so BaseLoginActivity removes this page from
            // ActivityTack before the close listener is told.
            finish();
            LoginManager.getLoginManager().callLoginPageCloseListener(this);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    /**
     * 展示原始登录页面（账号、验证码、快速）
     */
    public void switchToOriginLoginPage() {
        BDebug.w("LoginBaseActivity", "switchToOriginLoginPage");
        LoginManager.dismissLoading();
        // The third-party row becomes visible only once its logins have been fetched, while the
        // page switch below runs at once.
        thirdLoginView.fetchThirdLoginsThen(new LoginThridView.OnFinishListener() {
            @Override
            public void onFinish() {
                thirdLoginView.setVisibility(View.VISIBLE);
            }
        });
        // Passing false keeps the one-key branch out, so a fallback cannot restart the one-key
        // flow.
        handleViewPagerInitPage(false);
    }

    /**
     * 快速登录
     */
    public void fastLogin(String phone) {
        BDebug.w("LoginBaseActivity", "loginFastLogin");

        // FastLoginFragment sits at index 1 only in quick mode, so nothing happens otherwise.
        if (isQuickLogin()) {
            viewPager.setCurrentItem(1);
            fillFastLoginFragment(phone);
        }
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        try {
            // Any exception from the keyboard helper is caught and ignored, so the calling flow
            // continues.
            KeyBoardUtils.hideSoftKeyboardNotClear(this, this.getCurrentFocus());
        } catch (Exception e) {
        }
    }

    public boolean isQuickLogin() {
        // Case-insensitive: y or Y selects the four-page layout; null or any other value gives
        // three pages.
        return "Y".equalsIgnoreCase(GlobalApplication_.isQuickLogin);
    }

    public void handleLoginResult(LoginResult result) {
        // With a BangBang listener, the result is kept in loginResult and the page stays open
        // until onActivityResult reports the binding outcome, and a null result does nothing.
        // Otherwise a non-null result goes to the global listener and the page always closes.
        if (LoginManager.getLoginManager().isBangBangListener()) {
            if (result != null) {
                this.loginResult = result;
                LoginManager.getLoginManager().callBangBangLoginListener(this);
            }
        } else {
            if (result != null) {
                LoginManager.getLoginManager().callGlobalLoginListener(result, null, GlobalConfig.getInstance().cookieMap);
            }
            finishWithResult();
        }
    }

    public void onLoginFinished() {
        finishWithResult();
    }

    private void finishWithResult() {
        BDebug.w("LoginBaseActivity", "finishResult called");
        // The className extra from the launching intent is echoed back, with action loginSuccess
        // and result code 1.
        String className = getIntent().getStringExtra("className");
        Intent intent = new Intent();
        intent.putExtra("className", className);
        intent.setAction("loginSuccess");
        setResult(1, intent);
        finishLoginPage();
    }

    public void setCurrentPage(int index) {
        viewPager.setCurrentItem(index);
    }

    public void finishLoginPage() {
        // LoginActivity does not override finish, so this runs BaseLoginActivity.finish and
        // removes the page from ActivityTack.
        super.finish();
        overridePendingTransition(R.anim.login_no_anim, R.anim.from_bottom_out_only);
        LoginManager.getLoginManager().callLoginPageCloseListener(this);
    }

    @Override
    public void onBackPressed() {
        // Back always closes through finishLoginPage with its animation and close listener; the
        // result stays as set by onKeyDown.
        finishLoginPage();
    }

    public void resetAccountLoginFragment() {
        // Page 0 is LoginFragment in both modes; if it has not been built yet, the captcha refresh
        // goes to a newly constructed LoginFragment instead.
        Fragment[] fragments = pagerAdapter.getFragments();
        Fragment fragment = null;
        if (fragments != null && fragments.length > 0) {
            fragment = fragments[0];
        }
        if (fragment != null) {
            ((LoginFragment) fragment).refreshCaptcha();
        } else {
            ((LoginFragment) instantiateFragment(LoginFragment.class, null)).refreshCaptcha();
        }
    }

    public void fillFastLoginFragment(String phone) {
        Fragment[] fragments = pagerAdapter.getFragments();
        Fragment fragment = null;
        // Page 1 is cast to FastLoginFragment, which holds only in quick mode, so callers must
        // check isQuickLogin first, as fastLogin does; an unbuilt page is skipped.
        if (fragments != null && fragments.length > 1) {
            fragment = fragments[1];
        }
        if (fragment != null) {
            ((FastLoginFragment) fragment).setMobileText(phone);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key press sets result 404 before the default handling, and finishWithResult later
        // replaces it with 1. Pressing back therefore ends with 404, since onBackPressed sets no
        // result.
        setResult(404);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // These two request codes are handed to the Tencent SDK together with the third-party
        // view's login listener.
        if (requestCode == 11101 || requestCode == 10102) {
            //QQ登录回调
            Fragment[] fragments = pagerAdapter.getFragments();
            Fragment fragment = null;
            if (fragments != null && fragments.length > 0) {
                fragment = fragments[0];
            }
            if (fragment != null) {
                Tencent.onActivityResultData(requestCode, resultCode, data, thirdLoginView.loginListener);
            } else {
                fragment = instantiateFragment(LoginFragment.class, null);
                Tencent.onActivityResultData(requestCode, resultCode, data, thirdLoginView.loginListener);
            }
        } else if (requestCode == LoginManager.BANGBANG_REQUEST_CODE && resultCode == LoginManager.BANGBANG_BINDING_SUCCESS) {
            if (loginResult != null) {
                LoginManager.getLoginManager().callGlobalLoginListener(loginResult, null, GlobalConfig.getInstance().cookieMap);
            }
            finishWithResult();
        } else if (requestCode == LoginManager.BANGBANG_REQUEST_CODE && resultCode == LoginManager.BANGBANG_BINDING_FAIL) {
            if (loginResult != null) {
                loginResult.isSuccess = false;
                LoginManager.getLoginManager().callGlobalLoginListener(loginResult, null, GlobalConfig.getInstance().cookieMap);
            }
            finishLoginPage();
        } else {
            // All other results are forwarded to the third-party login view.
            thirdLoginView.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 实例化fragment
     */
    public static <T extends Fragment> Fragment instantiateFragment(Class<T> clazz,
                                                                    Bundle args) {
        // Builds the fragment through its public no-argument constructor; on any exception the
        // trace is printed and null is returned.
        Fragment fragment = null;
        try {
            fragment = clazz.newInstance();
            if (args != null) {
                fragment.setArguments(args);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fragment;
    }

    public void thirdLogin(String loginCode, String loginName) {
        // Wraps the code and name in a ThirdLogin and runs the same path as tapping that
        // third-party login.
        ThirdLogin login = new ThirdLogin();
        login.loginCode = loginCode;
        login.loginName = loginName;
        thirdLoginView.onThirdLoginClicked(login);
    }

    private void applyStatusBarLightMode() {
        try {
            // A ClassCastException from the helper is caught and printed, so onStart continues.
            AppUtils.supportStatusBarLightMode(this);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttachedToWindow() {
        AppUtils.transparencyBar(getWindow());
        AppUtils.StatusBarLightMode(getWindow());
    }


    /**
     * The array length matches getCount, and instantiateItem fills a slot each time the pager
     * creates or restores that page, so getFragments entries stay null until then.
     */
    private class LoginPagerAdapter extends FragmentPagerAdapter {

        private Fragment[] fragments;

        private LoginPagerAdapter() {
            super(getSupportFragmentManager());
            if (isQuickLogin()) {
                fragments = new Fragment[4];
            } else {
                fragments = new Fragment[3];
            }
        }

        @Override
        public int getCount() {
            return isQuickLogin() ? 4 : 3;
        }

        @Override
        public Fragment getItem(int position) {
            // Positions outside the count return null.
            Fragment fragment = null;
            if (isQuickLogin()) {
                switch (position) {
                    case 0:
                        fragment = Fragment.instantiate(LoginActivity.this,
                                LoginFragment.class.getName(), null);
                        break;
                    case 1:
                        fragment = Fragment.instantiate(LoginActivity.this,
                                FastLoginFragment.class.getName(), null);
                        break;
                    case 2:
                        fragment = Fragment.instantiate(LoginActivity.this,
                                QuickLoginFragment.class.getName(), null);
                        break;
                    case 3:
                        fragment = Fragment.instantiate(LoginActivity.this,
                                OneKeyLoginFragment.class.getName(), null);
                        break;
                    default:
                        break;
                }
            } else {
                switch (position) {
                    case 0:
                        fragment = Fragment.instantiate(LoginActivity.this,
                                LoginFragment.class.getName(), null);
                        break;
                    case 1:
                        fragment = Fragment.instantiate(LoginActivity.this,
                                QuickLoginFragment.class.getName(), null);
                        break;
                    case 2:
                        fragment = Fragment.instantiate(LoginActivity.this,
                                OneKeyLoginFragment.class.getName(), null);
                        break;
                    default:
                        break;
                }
            }
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass may return a fragment already held by the FragmentManager, so the
            // slot also receives fragments restored after recreation.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments[position] = fragment;
            return fragment;
        }

        public Fragment[] getFragments() {
            return fragments;
        }
    }

}
