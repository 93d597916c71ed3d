/*
 * Main tabbed screen that hosts web-engine fragments. It hooks this activity into the native auth,
 * wallet, pay and broadcast modules, switches the bottom-tab fragments, and routes incoming
 * intents (push payloads, deep links, IM notifications) to micro-app pages or to a chat. onCreate
 * runs its setup in a fixed order: modules first, then the tab widget and fragments, then the
 * scroll listener, which needs the home fragment that initView creates. As TokenExchange it turns
 * an scn into a session through the login endpoint, renews tokens over OkHttp and clears stored
 * user data on logout; as Iwallet it launches the wallet web activity. Lifecycle changes reach the
 * current tab's page as show/hide events, and EventBus messages drive tab changes, mall selection
 * and login/logout.
 */
package com.galrodor.app.c.view.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.cyroza.analysis.AnalysisManager;
import com.cyroza.im.data.ReceiveType;
import com.cyroza.im.manager.IMManager;
import com.cyroza.im.model.listener.OnMessageListener;
import com.brividex.gcoin.sdk.activity.GpWebActivity;
import com.brividex.gcoin.sdk.util.AppUtil;
import com.brividex.gcoin.sdk.util.JsonUtils;
import com.galrodor.app.c.GoMeAppCApplication;
import com.galrodor.app.c.NavAppManager;
import com.galrodor.app.c.NavImManager;
import com.galrodor.app.c.R;
import com.galrodor.app.c.dto.AdDescInfoBean;
import com.galrodor.app.c.dto.CustomerUserBean;
import com.galrodor.app.c.dto.LoginBackBean;
import com.galrodor.app.c.dto.MessageEvent;
import com.galrodor.app.c.manager.DirectPushManager;
import com.galrodor.app.c.network.NetworkMaster;
import com.galrodor.app.c.network.callback.ServiceCallback;
import com.galrodor.app.c.network.networkframe.bean.BaseResp;
import com.galrodor.app.c.network.networkframe.net.exception.ApiException;
import com.galrodor.app.c.network.service.CommonService;
import com.galrodor.app.c.receive.JPushMsgReceiver;
import com.galrodor.app.c.utils.AnalysisUtils;
import com.galrodor.app.c.utils.ConfigStorage;
import com.privonia.nativ.gmimchat.chat.utils.GsonUtil;
import com.galrodor.app.c.utils.MetaDataUtils;
import com.galrodor.app.c.view.dialog.LogoutDialog;
import com.galrodor.app.c.view.fragment.HomeTabManager;
import com.galrodor.app.c.view.widgets.MyTabView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsDownloader;
import com.umeng.analytics.MobclickAgent;
import com.privonia.nativ.ad.FullAdDialog;
import com.privonia.nativ.broadcast.IBroadcast;
import com.privonia.nativ.broadcast.NativeBroadcast;
import com.privonia.nativ.core.NativeContext;
import com.privonia.nativ.core.NativeModule;
import com.privonia.nativ.core.XEngineApplication;
import com.privonia.nativ.core.utils.PermissionsUtils;
import com.privonia.nativ.core.utils.ToastUtils;
import com.privonia.nativ.core.utils.Utils;
import com.privonia.nativ.gmauth.IGMAuth;
import com.privonia.nativ.gmauth.Nativegmauth;
import com.privonia.nativ.gmauth.TokenExchange;
import com.privonia.nativ.gmimchat.chat.ChatInfoManager.IMSdkManager;
import com.privonia.nativ.gmimchat.chat.ChatInfoManager.IMStatusManager;
import com.privonia.nativ.gmimchat.chat.dto.ChatInitParame;
import com.privonia.nativ.gmimchat.manager.ImConfigStorage;
import com.privonia.nativ.gmpay.IGMPay;
import com.privonia.nativ.gmpay.NativeGMPay;
import com.privonia.nativ.gmpay.UserPayCallback;
import com.privonia.nativ.gmpay.UserPayServe;
import com.privonia.nativ.jsi.utils.StatusBarUtil;
import com.privonia.nativ.jsi.utils.XEngineMessage;
import com.privonia.nativ.jsi.view.BaseXEngineActivity;
import com.privonia.nativ.jsi.view.XEngineFragment;
import com.privonia.nativ.jsi.webview.XEngineWebView;
import com.privonia.nativ.jsi.webview.XWebViewPool;
import com.privonia.nativ.store.StoreUtils;
import com.privonia.nativ.ui.view.dialog.DialogHelper;
import com.privonia.nativ.ui.view.dialog.DialogManager;
import com.privonia.nativ.wallet.Iwallet;
import com.privonia.nativ.wallet.Nativewallet;
import com.privonia.nativ.wallet.PageDTO;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements three callbacks: tab taps from MyTabView, token exchange for the auth module, and
 * wallet page opening for the wallet module. Each one is registered on its source during onCreate
 * when that source is present.
 */
public class HomeActivity extends BaseXEngineActivity implements MyTabView.OnTabSelectedListener, TokenExchange, Iwallet {

    /**
     * Key of the nested object inside a push-message JSON; handleMessage reads its "surl" field as
     * the target URL.
     */
    private static final String KEY_EXTRAS = "n_extras";

    /**
     * Bound by ButterKnife in onCreate and null until then, so initTab and initView must run after
     * ButterKnife.bind.
     */
    @BindView(R.id.tab_widget)
    MyTabView mTabWidget;

    private Fragment mContentFragment;    //当前正在显示的Fragment
    private FragmentManager mFragmentManager;
    /**
     * Fragment for tab 0, set in initView; initHomePageScrollListener polls it for its web view.
     */
    private XEngineFragment mHomePageFragment;

    /**
     * Index of the tab whose fragment is showing. It changes only when onTabSelected gets past the
     * login check, whereas checkedIndex records every tap.
     */
    private int mIndex = 0;
    /**
     * Time in ms of the last back press that showed the exit toast. Starting at 0 means the first
     * press always shows the toast.
     */
    private long firstTime = 0;
    /**
     * Home tab's web view, set once the fragment has created it. onTabSelected skips its
     * scroll-to-top while this is still null.
     */
    private XEngineWebView mWebView;
    private int mScrollY = 0;
    /**
     * Auth module, set in initLogin only when the registered IGMAuth module is a Nativegmauth.
     */
    private Nativegmauth loginManager;

    private static final String TAG = "HomeActivity";
    /**
     * Id of the user being logged out, captured before the user bean is cleared so the push alias
     * can still be deleted afterwards.
     */
    private long mBusinessCode;

    private boolean isDrawOpen = false;
    /**
     * Launch ad taken from the starting intent's "addescbean" extra.
     */
    private AdDescInfoBean.AdDescVOSBean adBean;
    /**
     * Last tab the user tapped, kept even when a login prompt blocked the switch. After login,
     * scnExchange re-selects it; logout leaves tab 2 by selecting tab 0.
     */
    private int checkedIndex = 0;
    /**
     * Event type sent to pages by broadcast, with ON_NATIVE_SHOW on resume and ON_NATIVE_HIDE on
     * pause as both type and payload.
     */
    private static final String VUE_LIFECYCLE_EVENT="@@VUE_LIFECYCLE_EVENT";
    private static final String ON_NATIVE_SHOW="onNativeShow";
    private static final String ON_NATIVE_HIDE="onNativeHide";
    int tab = 0;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // On API 21 and above, both system bars become transparent and content is laid out behind
        // them; API 19 and 20 only get a translucent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        StatusBarUtil.StatusBarLightMode(this);
        // Runs after the block above, so the navigation bar's final colour is black rather than
        // transparent.
        getWindow().setNavigationBarColor(Color.BLACK);
        ButterKnife.bind(this);
        // Paired with unregister in onDestroy; onMessage receives nothing before this line.
        EventBus.getDefault().register(this);
        EventBus.getDefault().post(new MessageEvent(1, null));

        ImConfigStorage.getInstance().clearGuideGroupId();
        // Native modules are wired before the UI. Tab taps later depend on loginManager, which
        // initLogin sets.
        initAD();
        initIM();
        initLogin();
        initWallet();
        initPay();

        initTab();
        // Must run before initListener, because initHomePageScrollListener reads
        // mHomePageFragment, which is set here.
        initView();
        initListener();
        initPush();
        checkPermissions();
        // The launch intent is routed the same way as later intents that arrive through
        // onNewIntent.
        handleMessage(getIntent());
        checkVersion();
        // Each unread-count update from the IM SDK is rebroadcast to pages as GMJ_NewMsg_Received,
        // with the count as a string, on the UI thread. Nothing is sent when the broadcast module
        // is not a NativeBroadcast.
        NavImManager.getImSdkInstance().setImUIRefreshDelegate(unReadAllNum -> {
            NativeModule nativeModule = NativeContext.sharedInstance().getModuleByProtocol(IBroadcast.class);
            if (nativeModule instanceof NativeBroadcast) {
                NativeBroadcast nativeBroadcast = (NativeBroadcast) nativeModule;
                runOnUiThread(() -> nativeBroadcast.broadcast("GMJ_NewMsg_Received", unReadAllNum + ""));
            }
        });
    }

    /**
     * 初始化启动页广告
     */
    private void initAD() {
        // An ad is shown only when the launch carries an "addescbean" extra. A missing extra, a
        // null bean or an empty icon URL means no dialog.
        if (!getIntent().hasExtra("addescbean")) return;
        adBean = (AdDescInfoBean.AdDescVOSBean) getIntent().getSerializableExtra("addescbean");
        if (adBean == null) return;
        if (!TextUtils.isEmpty(adBean.getRouterIcon())) {
            FullAdDialog.Builder ad = new FullAdDialog.Builder(this).setAdUrl(adBean.getRouterIcon())
                    .setRouterUrl(adBean.getRouterUri()).setRouterExtend(adBean.getExtendJson());
            DialogManager.getInstance().showDialog(ad, 1);
        }
    }

    private void initIM() {
        NavImManager.getInstance().init();
        NavImManager.getImSdkInstance().registerIM(this);
    }

    private void checkVersion() {
        // The update check is skipped when no native app module is available.
        if (NavAppManager.getInstance().getNativeApp() != null)
            NavAppManager.getInstance().getNativeApp().checkUpdate();
    }

    private void initLogin() {
        // Any exception is swallowed. If it happens before the assignment, loginManager stays
        // null.
        try {
            NativeModule nativeWebModule = NativeContext.sharedInstance().getModuleByProtocol(IGMAuth.class);
            if (nativeWebModule instanceof Nativegmauth)
                this.loginManager = (Nativegmauth) nativeWebModule;

            if (loginManager != null) {
                // Registers this activity as the auth module's TokenExchange, so scnExchange,
                // refreshToken and logout below are called from there.
                loginManager.setTokenExchange(this);
                // A user who is already logged in gets the IM connection checked and analytics
                // tagged with the stored customer id. The null checks skip tagging when a login
                // state has no stored user bean.
                if (loginManager.isLogin()) {
                    IMStatusManager.getmInstance().init(this).checkIsConnect();    //初始化IMSDK
                    if (!(ConfigStorage.getInstance().getUserBean() == null
                            || ConfigStorage.getInstance().getUserBean().getCustomerUser() == null)) {
                        AnalysisManager.getInstance().addUserId(ConfigStorage.getInstance().getUserBean().getCustomerUser().getId() + "");
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    private void initWallet() {
        NativeModule nativeModule = NativeContext.sharedInstance().getModuleByProtocol(Iwallet.class);
        // The wallet module hands page-open requests to startPage only when it is a Nativewallet.
        Nativewallet nativePay = nativeModule instanceof Nativewallet ? (Nativewallet) nativeModule : null;
        if (nativePay != null) {
            nativePay.setIwallet(this);
        }
    }

    private void initPay() {
        NativeModule nativeModule = NativeContext.sharedInstance().getModuleByProtocol(IGMPay.class);
        NativeGMPay nativePay = nativeModule instanceof NativeGMPay ? (NativeGMPay) nativeModule : null;
        if (nativePay != null) {
            // Payment requests from pages go to the backend userPay call. On code 0 the callback
            // gets the "payInfo" object as JSON. Any other code passes on the server's code and
            // message, a network error passes on the exception's code, and an invalid session
            // reports -1.
            nativePay.setUserPayServe(new UserPayServe() {
                @Override
                public void userPay(Map<String, Object> map, UserPayCallback userPayCallback) {
                    CommonService.getInstance().userPay(map, new ServiceCallback<BaseResp<JSONObject>>() {
                        @Override
                        public void onSuccess(BaseResp<JSONObject> response) {
                            if (response.getCode() == 0) {
                                JSONObject payInfo = response.getData().getJSONObject("payInfo");
                                userPayCallback.succes(GsonUtil.toJson(payInfo));
                            } else {
                                userPayCallback.fail(response.getCode(), response.getMessage());
                            }
                        }

                        @Override
                        public void onError(ApiException e) {
                            userPayCallback.fail(e.code, e.getMessage());
                        }

                        @Override
                        public void onInvalid() {
                            userPayCallback.fail(-1, "登录失效");
                        }
                    });
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tells the current tab's page that the native screen is visible; onPause sends the
        // matching hide event.
        broadcast(ON_NATIVE_SHOW, ON_NATIVE_SHOW);
        // Refreshes the unread count each time the activity returns to the foreground.
        IMStatusManager.getmInstance().refreshAllUnReadNum();        //刷新未读消息数量
    }

    @Override
    protected void onPause() {
        super.onPause();
        broadcast(ON_NATIVE_HIDE, ON_NATIVE_HIDE);
    }

    /**
     * 初始化底部Tab标签
     */
    private void initTab() {
        // Measures the bar with unspecified specs, so it gets its natural size before its tabs are
        // rebuilt.
        getMyTabWidgetHeight();
        mTabWidget.removeAllViews();
        // initView repeats removeAllViews and init on the same widget.
        mTabWidget.init(this);
        mTabWidget.setOnTabSelectedListener(this);
    }

    private PermissionsUtils permissionsUtils = new PermissionsUtils();
    /**
     * Storage permissions requested once at start through permissionsUtils; the outcome arrives
     * via onRequestPermissionsResult.
     */
    private String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    private void checkPermissions() {
        // Both outcomes record the install event, so tracking does not depend on the grant. Only
        // the granted path initializes the X5 web core.
        permissionsUtils.checkPermissions(this, permissions, new PermissionsUtils.IPermissionsResult() {
            @Override
            public void passPermissions() {
                trackAppInstall();
                Log.d("HomeActivity", "tbs version = " + QbSdk.getTbsSdkVersion());
                // Initializes the X5 core only if it is not already initialized. When views
                // finish, a core download starts only if none is running and the core cannot be
                // loaded.
                if (!QbSdk.isTbsCoreInited()) {
                    QbSdk.initX5Environment(XEngineApplication.getApplication(), new QbSdk.PreInitCallback() {
                        @Override
                        public void onCoreInitFinished() {
                            Log.d("initX5", "Home: onCoreInitFinished");
                        }

                        @Override
                        public void onViewInitFinished(boolean isX5Core) {
                            Log.d("initX5", "Home:onViewInitFinished: " + isX5Core);
                            if (!TbsDownloader.isDownloading() && !QbSdk.canLoadX5(XEngineApplication.getApplication())) {
                                TbsDownloader.startDownload(XEngineApplication.getApplication());
                            }
                        }
                    });
                }
            }

            @Override
            public void forbidPermissions() {
                trackAppInstall();
            }
        });
    }

    private static int CODE_REQUEST_QRCODE = 0x121;

    /**
     * Reports the install event with the channel read from manifest metadata; JSON or SDK
     * exceptions are printed and ignored.
     */
    private void trackAppInstall() {
        try {
            org.json.JSONObject properties = new org.json.JSONObject();
            properties.put("channel", MetaDataUtils.getChannel());
            SensorsDataAPI.sharedInstance().trackAppInstall(properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initPush() {
        // Requests push permission. It then binds the push alias to the stored customer id when
        // user data exists; logout deletes the same alias.
        JPushInterface.requestPermission(this);
        if (!(ConfigStorage.getInstance().getUserBean() == null
                || ConfigStorage.getInstance().getUserBean().getCustomerUser() == null)) {
            JPushMsgReceiver.setAlias(this, ConfigStorage.getInstance().getUserBean().getCustomerUser().getId());
        }
    }

    private void initView() {
        // The tab manager must be initialized before getFragmentByIndex can return fragments.
        HomeTabManager.getInstance().init();        //初始化Tab
        mFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        // The first fragment is added directly rather than through switchFragment, because
        // switchFragment needs a current fragment to hide.
        mHomePageFragment = HomeTabManager.getInstance().getFragmentByIndex(0);
        mContentFragment = mHomePageFragment;
        mTabWidget.removeAllViews();
        mTabWidget.init(this);
        fragmentTransaction.add(R.id.fl_home_content, mContentFragment);
        // commitAllowingStateLoss lets the transaction go through even if the activity's state has
        // already been saved.
        fragmentTransaction.commitAllowingStateLoss();
        setTabsDisplay(mIndex);
    }

    /**
     * Set once the home web view scrolls past 20 px and cleared at 0. It drives the first tab's
     * icon and turns a home-tab tap into scroll-to-top.
     */
    private boolean isHomePageScrolled;//首页列表是否滚动过

    /**
     * The fragment creates its web view later than itself, so this retries every 500 ms until the
     * view exists, with no retry limit. An existing scroll listener ends the call, so repeated
     * calls never replace it.
     */
    private void initHomePageScrollListener() {
        mWebView = mHomePageFragment.getWebView();
        if (mWebView == null) {
            new Handler().postDelayed(() -> initHomePageScrollListener(), 500);
            return;
        }
        if (mWebView.getScrollListener() != null) {
            return;
        }

        // t is the new vertical offset. Example: scrolling to 15 changes nothing; to 25 sets the
        // flag and swaps the icon; back to 0 clears both. Offsets from 1 to 20 leave the state
        // unchanged. mScrollY is always updated.
        mWebView.setOnScrollListener((l, t, oldl, oldt) -> {
            if (t == 0) {
                isHomePageScrolled = false;
                mTabWidget.changeFirstIcon(false);
            } else if (t > 20 && !isHomePageScrolled) {
                isHomePageScrolled = true;
                mTabWidget.changeFirstIcon(true);
            }
            mScrollY = t;
        });
    }

    private void initListener() {
        initHomePageScrollListener();
    }

    private void getMyTabWidgetHeight() {
        // UNSPECIFIED with size 0 lets the view pick its own size without a parent constraint.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mTabWidget.measure(w, h);
    }

    private void setTabsDisplay(int index) {
        mTabWidget.setTabsDisplay(this, index, 0);

    }

    /**
     * Does nothing when the target is already showing. Otherwise it hides the current fragment and
     * either adds the target, tagged with its position, on first use, or shows it again. Fragments
     * are hidden, never removed, so each tab keeps its state.
     */
    private void switchFragment(Fragment targetFragment, int position) {
        if (mContentFragment != targetFragment) {
            FragmentTransaction transaction = mFragmentManager.beginTransaction().setCustomAnimations(R.anim.home_fade_in, R.anim.home_fade_out);
            if (!targetFragment.isAdded()) {
                transaction.hide(mContentFragment).add(R.id.fl_home_content, targetFragment, "" + position).commitAllowingStateLoss();
            } else {
                transaction.hide(mContentFragment).show(targetFragment).commitAllowingStateLoss();
            }
            // Updated right after the commit call, so the next switch hides the fragment just
            // shown.
            mContentFragment = targetFragment;
        }
    }

    @Override
    public void onTabSelected(int selectedIndex) {
        int index = selectedIndex;
        checkedIndex = selectedIndex;//存储用户点击的index
        // Tapping home while already on home and scrolled scrolls the web view to the top instead
        // of switching. checkedIndex has already been recorded.
        if (mIndex == 0 && index == 0 && isHomePageScrolled && mWebView != null) {
            runOnUiThread(() -> mWebView.getView().scrollTo(0, 0));
            return;
        }

        // After a scroll, the first tab's icon shows the scrolled state only while tab 0 is
        // selected.
        if (isHomePageScrolled)
            mTabWidget.changeFirstIcon(index == 0);

        // Tabs 1 and 2 need login. When logged out, the login flow starts and mIndex stays put.
        // Example: on tab 0, logged out, tap 2 → checkedIndex 2, no switch; a successful
        // scnExchange then calls onTabSelected(2).
        if ((index == 2 || index == 1) && !loginManager.isLogin()) {
            loginManager.getToken((code, token) -> {
            });
            return;
        }
        mIndex = index;
        switchFragment(HomeTabManager.getInstance().getFragmentByIndex(mIndex), index);
        setTabsDisplay(mIndex);
    }

    /**
     * 事件通知
     */
    @Subscribe
    public void onMessage(XEngineMessage messageEvent) {
        // Dispatches by message type; types not listed are ignored.
        switch (messageEvent.getType()) {
            case "message_change_tab":
                try {
                    // A non-numeric message is caught and printed, and the tab stays unchanged. A
                    // request for the tab already showing is ignored.
                    int index = Integer.parseInt(messageEvent.getMsg());
                    if (index != mIndex) {
                        mTabWidget.changeTab(index);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "ad_msg_set_mall":
                // Reads the stored mall JSON. When it has a mallCode, the code is saved to the IM
                // config and the "appc" preferences, then analytics is re-initialized.
                JSONObject object = com.alibaba.fastjson.JSONObject.parseObject((String) StoreUtils.get("galrodorC_Mall", null));
                if (object != null && object.containsKey("mallCode")) {
                    ImConfigStorage.getInstance().saveMallCode(object.getString("mallCode"));
                    GoMeAppCApplication.getApplication().getSharedPreferences("appc", Context.MODE_PRIVATE).edit().putString("mallCode", object.getString("mallCode")).apply();
                    AnalysisUtils.init();
                }
                break;
            case "x_engine_msg_type_loginout":
                loginManager.appLogout((code, token) -> {
                });
                break;
            case "x_engine_msg_type_login":
                // A login request is ignored when a user is already logged in.
                if (!loginManager.isLogin()) {
                    loginManager.getToken((code, token) -> {
                    });
                }
                break;
        }
    }

    /**
     * Returning true consumes the back key, so default back handling never runs here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键按下时，两次间隔不超过2秒则退出
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Example: first press at 10000 ms (firstTime 0) shows the toast and stores 10000. A
            // press at 11500 is 1500 ms later, within 2000, so the process kill is reported to
            // analytics and the activity finishes. A press at 13000 would show the toast again.
            if ((System.currentTimeMillis() - firstTime) > 2000) {
                ToastUtils.showToast(this, "再按一次退出程序");
                firstTime = System.currentTimeMillis();
            } else {
                MobclickAgent.onKillProcess(XEngineApplication.getApplication());
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so permissionsUtils can call passPermissions or forbidPermissions in
        // checkPermissions.
        permissionsUtils.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown mirrors onCreate: it leaves EventBus, clears every pooled web view, destroys
        // the tab manager and detaches from the IM status manager.
        EventBus.getDefault().unregister(this);
        XWebViewPool.sharedInstance().cleanAllWebView();
        HomeTabManager.getInstance().destroy();
        IMStatusManager.getmInstance().clearActivity();
    }

    private void logout() {
        // The id is read before clearUserBean, because deleteAlias below still needs it once the
        // stored user is gone.
        mBusinessCode = ConfigStorage.getInstance().getUserBean().getCustomerUser().getId();
        ConfigStorage.getInstance().clearUserBean();
        ConfigStorage.getInstance().clearIMTokenBean();
        NativeModule nativeModule = NativeContext.sharedInstance().getModuleByProtocol(IBroadcast.class);
        NavImManager.getImSdkInstance().logoutIM();
        if (nativeModule instanceof NativeBroadcast) {
            NativeBroadcast nativeBroadcast = (NativeBroadcast) nativeModule;
            // Pages learn of the logout through GMJLogout_Event.
            runOnUiThread(() -> nativeBroadcast.broadcast("GMJLogout_Event", "success"));
        }
        JPushMsgReceiver.deleteAlias(this, String.valueOf(mBusinessCode));
        // Only tab 2 is left on logout; a user on tab 1 stays there.
        if (checkedIndex == 2) {//当前为第三个Tab则切换为首页
            onTabSelected(0);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents delivered to the running instance are routed like the launch intent.
        handleMessage(intent);
    }

    public static final String MESSAGE_ID = "jpush_msg";
    public static final String WX_MESSAGE = "wx_message";

    /**
     * Tries sources in a fixed order and stops at the first one that opens a page. The order is
     * the WX_MESSAGE extra, the "jpush_msg" extra, a push JSON in the data URI or JMessageExtra, a
     * router query parameter, an IM notification, a Honor/Huawei message parameter, and finally
     * the "MESSAGE_ID" extra.
     */
    private void handleMessage(Intent intent) {
        if (intent == null) {
            return;
        }
        // Either of these first two extras ends routing even when its URL is null or does not
        // start with http or microapp.
        if (intent.hasExtra(WX_MESSAGE)) {
            String url = intent.getStringExtra(WX_MESSAGE);
            if (url != null && (url.startsWith("http") || url.startsWith("microapp"))) {
                DirectPushManager.pushMicroapp(url);
            }
            return;
        } else if (intent.hasExtra(MESSAGE_ID)) {
            String url = intent.getStringExtra(MESSAGE_ID);
            if (url != null && (url.startsWith("http") || url.startsWith("microapp"))) {
                DirectPushManager.pushMicroapp(url);
            }
            return;
        }
        String messageStr = null;
        if (intent.getData() != null)
            messageStr = intent.getData().toString();

        // With no data URI, the push JSON is taken from the JMessageExtra extra instead.
        if (TextUtils.isEmpty(messageStr)) {
            if (intent.getExtras() != null) {
                messageStr = intent.getExtras().getString("JMessageExtra");
            }
        }

        if (!TextUtils.isEmpty(messageStr)) {
            // Invalid JSON, a missing n_extras or a missing surl falls through silently to the URI
            // checks.
            try {
                JSONObject jpush_msg = com.alibaba.fastjson.JSON.parseObject(messageStr);
                JSONObject n_extras = jpush_msg.getJSONObject(KEY_EXTRAS);
                String url = n_extras.getString("surl");
                if (url != null && (url.startsWith("http") || url.startsWith("microapp"))) {
                    DirectPushManager.pushMicroapp(url);
                    return;
                }
            } catch (Exception e) {

            }
        }


        try {
            Uri uri = intent.getData();
            if (uri != null) {
                String url = uri.getQueryParameter("router");
                // A data URI without a router parameter ends routing here.
                if (TextUtils.isEmpty(url)) {
                    return;
                } else {
                    url = URLDecoder.decode(url);

                    if (url != null && (url.startsWith("http") || url.startsWith("microapp"))) {
                        DirectPushManager.pushMicroapp(url);
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // IM notification: the groupId is split on "_". One part means a single chat (type 2), two
        // a group (type 1), three a channel group with groupChatType 3000 and the first part as
        // channel id. For example "a_b_c" gives channel "a". More parts leave the chat type unset.
        if (intent.getBooleanExtra("IM_TYPE", false)) {
            try {
                Log.d("IM_EXTRA", intent.getStringExtra("IM_EXTRA"));
                JSONObject extarJo = JSONObject.parseObject(intent.getStringExtra("IM_EXTRA"));
                String groupId = extarJo.getString("groupId");
                String[] groupIdParts = groupId.split("_");
                ChatInitParame item = new ChatInitParame();
                if (groupIdParts.length == 1) {
                    item.setChatType(2);//单聊
                } else if (groupIdParts.length == 2) {
                    item.setChatType(1);//群聊
                } else if (groupIdParts.length == 3) {
                    item.setChatType(1);//群聊
                    item.setGroupChatType(3000);//频道
                    item.setChannelId(groupIdParts[0]);
                }
                item.setGroupId(groupId);
                item.setGroupName(extarJo.getString("userName"));
                // The chat opens only after the IM SDK reports that pulling offline messages is
                // over, not immediately.
                IMManager.getManager().setIMListener(new OnMessageListener() {
                    @Override
                    public void onMessage(int status, Object payload) {
                        Log.d("IM_EXTRA", status + "    " + GsonUtil.toJson(payload));
                        if (status == ReceiveType.PULL_OFFLINE_MESSAGE_OVER) {
                            IMSdkManager.getInstance().startChatActivity(item);
                        }
                    }
                }, ReceiveType.PULL_OFFLINE_MESSAGE_OVER);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (intent.getData() != null && (Build.BRAND.equalsIgnoreCase("honor") || Build.BRAND.equalsIgnoreCase("huawei"))) {
            try {
                Map<String, String> extras = com.alibaba.fastjson.JSON.parseObject(intent.getData().getQueryParameter("message"), Map.class);
                if (extras != null) {
                    String url = extras.get("surl");
                    if (!TextUtils.isEmpty(url)) {
                        DirectPushManager.pushMicroapp(url);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Reads the literal key "MESSAGE_ID", not the "jpush_msg" value of the MESSAGE_ID
            // constant.
            String url = intent.getStringExtra("MESSAGE_ID");
            if (!TextUtils.isEmpty(url)) {
                DirectPushManager.pushMicroapp(url);
            }
        }


    }

    /**
     * Sends {type, payload} to the current tab's page through the lifecycle notify handler and
     * logs the reply. This does nothing when no tab web view is current.
     */
    private void broadcast(String type, String payload) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        map.put("payload", payload);
        XEngineWebView webView = XWebViewPool.sharedInstance().getCurrentTabWebView();
        if (webView != null) {
            Log.d("DWebView-Log", "broadcastAct：type=" + type + " ,payload = " + payload + "__" + webView.getHistoryModel().fragment);
            webView.callHandler("com.privonia.jsi.engine.lifecycle.notify", new Object[]{map},
                    result -> Log.d("NativeBroadcast", "broadcast:" + payload));
        }
    }

    /**
     * 用scn换取登录信息
     */
    @Override
    public void scnExchange(String scn, TokenExchange.CallBack callBack) {
        // A fast repeat call returns without calling callBack.
        if (Utils.isFastClick())
            return;
        Map<String, Object> body = new HashMap<>();
        body.put("scn", scn);
        runOnUiThread(() -> {
            DialogHelper.showLoadingDialog(HomeActivity.this, "登录中...", 0L);
        });
        NetworkMaster.getInstance().getCommonService().postLogin(body, new ServiceCallback<BaseResp<LoginBackBean>>() {
            @Override
            public void onSuccess(BaseResp<LoginBackBean> res) {
                runOnUiThread(() -> {
                    DialogHelper.hideDialog();
                    // Code 10005 fails the callback and shows LogoutDialog with the server's
                    // message.
                    if (res.getCode() == 10005) {
                        callBack.onResult(-1, null, null);
                        new LogoutDialog.Builder(HomeActivity.this)
                                .setDesc(res.getMessage())
                                .setCallback(result -> {
                                }).show();
                    } else if (res.getCode() == 0 && res.getData() != null && res.getData().getCustomerUser() != null) {
                        // The session is stored, then reported to the caller, then announced to
                        // pages, analytics, the IM SDK and the push alias.
                        ConfigStorage.getInstance().saveUserBean(res.getData());
                        callBack.onResult(0, res.getData().getSessionToken(), res.getData().getUserToken());
                        NativeModule nativeModule = NativeContext.sharedInstance().getModuleByProtocol(IBroadcast.class);
                        if (nativeModule instanceof NativeBroadcast) {
                            NativeBroadcast nativeBroadcast = (NativeBroadcast) nativeModule;
                            runOnUiThread(() -> nativeBroadcast.broadcast("GMJLogin_Event", "success"));
                        }
                        AnalysisManager.getInstance().addUserId(res.getData().getCustomerUser().getId() + "");
                        CustomerUserBean customerUserBean = res.getData().getCustomerUser();
                        NavImManager.getImSdkInstance().setCurrentUserInfo(
                                String.valueOf(customerUserBean.getId()),
                                customerUserBean.getUserKey(),
                                customerUserBean.getNickname(),
                                customerUserBean.getAvatar(),
                                res.getData().getUserToken(),
                                res.getData().getSessionToken()
                        );
                        NavImManager.getImSdkInstance().getImTokent();
                        JPushMsgReceiver.setAlias(HomeActivity.this, customerUserBean.getId());
                        // Re-selects the login-gated tab the user tapped before login, so the
                        // pending switch now completes.
                        if (checkedIndex == 2 || checkedIndex == 1) {
                            onTabSelected(checkedIndex);
                        }
                    } else {
                        ToastUtils.showNormalShortToast(res.getMessage());
                        callBack.onResult(-1, null, null);
                    }
                });
            }

            @Override
            public void onError(ApiException e) {
                // Both failure paths hide the loading dialog, log the app out and report -1.
                DialogHelper.hideDialog();
                ToastUtils.showCenterToast("登录失败");
                loginManager.appLogout((code, token) -> {
                });
                callBack.onResult(-1, null, null);
            }

            @Override
            public void onInvalid() {
                DialogHelper.hideDialog();
                ToastUtils.showCenterToast("登录失败");
                loginManager.appLogout((code, token) -> {
                });
                callBack.onResult(-1, null, null);
            }
        });
    }

    @Override
    public void refreshToken(String userToken, TokenExchange.CallBack callBack) {

        // Each call builds a new OkHttpClient and POSTs an empty form to USER_SERVE + "renewToken"
        // with the given token as Bearer. The enqueue callbacks run off the UI thread.
        okhttp3.OkHttpClient client = new okhttp3.OkHttpClient();
        String url = CommonService.getInstance().USER_SERVE;
        okhttp3.FormBody.Builder builder = new okhttp3.FormBody.Builder();
        client.newCall(new okhttp3.Request.Builder().header("Authorization", "Bearer " + userToken).post(builder.build()).url(url + "renewToken").build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                callBack.onResult(-1, null, null);
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                BaseResp<LoginBackBean> res;
                try {
                    // An unreadable body or invalid JSON is treated as a failed renewal.
                    res = JSON.parseObject(response.body().string(), new TypeReference<BaseResp<LoginBackBean>>() {
                    });
                } catch (RuntimeException | IOException e) {
                    res = null;
                }
                // Only code 0 with data saves the user and returns the new session and user
                // tokens; anything else returns -1.
                if (res != null && res.getCode() == 0 && res.getData() != null) {
                    ConfigStorage.getInstance().saveUserBean(res.getData());
                    callBack.onResult(0, res.getData().getSessionToken(), res.getData().getUserToken());
                } else {
                    callBack.onResult(-1, null, null);
                }
            }
        });
    }

    /**
     * 退出登录
     */
    @Override
    public void logout(TokenExchange.CallBack callBack) {
        // Clears local state, then resets analytics, and always reports code 0 to the caller.
        logout();
        AnalysisManager.getInstance().logout();
        callBack.onResult(0, null, null);
    }

    /**
     * 打开钱包页面
     */
    @Override
    public void startPage(String data, com.privonia.nativ.wallet.CallBack callBack) {
        AppUtil.init(XEngineApplication.getApplication(), true);
        // Copies the PageDTO fields into the snake_case keys of the request, with empty-string
        // device fields. The result is passed as JSON in the OPEN_SDK_JSONDATA extra, and the
        // wallet activity is started with request code 1001.
        PageDTO pageDTO = JSON.parseObject((data), PageDTO.class);
        Map<String, Object> requestDto = new HashMap<>();
        requestDto.put("login_name", pageDTO.loginPhone);
        requestDto.put("user_id", pageDTO.userId);
        requestDto.put("scene", pageDTO.scene);
        requestDto.put("invoke_source", pageDTO.source);
        requestDto.put("app_version", pageDTO.version);
        requestDto.put("signature", pageDTO.signature);
        Map<String, Object> device = new HashMap<>();
        device.put("ip", "");
        device.put("la", "");
        device.put("lo", "");
        requestDto.put("device", device);
        String jsonStr = JsonUtils.jsonString(requestDto);

        Intent intent = new Intent(this, GpWebActivity.class);
        intent.putExtra("OPEN_SDK_JSONDATA", jsonStr);
        startActivityForResult(intent, 1001);

    }

}
