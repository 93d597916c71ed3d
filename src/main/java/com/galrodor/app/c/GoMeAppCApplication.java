/*
 * Application startup that configures networking and a webview hook on every launch, then uses a
 * stored flag to choose between fully starting the push, analytics, crash-report and native-module
 * SDKs or only pre-initializing Umeng. The main-process check limits NativeContext and
 * NavAppManager setup to one process. JPush, Umeng, analysis and Bugly start in every process that
 * runs onCreate with the flag set. On terminate, the chat and shopping-guide registrations are
 * removed if the chat module was found.
 */
package com.galrodor.app.c;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.cyroza.analysis.AnalysisManager;
import com.galrodor.app.c.network.NetworkMaster;
import com.galrodor.app.c.utils.AnalysisUtils;
import com.galrodor.app.c.utils.MetaDataUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.commonsdk.UMConfigure;
import com.privonia.nativ.core.NativeContext;
import com.privonia.nativ.core.XEngineApplication;
import com.privonia.nativ.core.utils.DeviceUtils;
import com.privonia.nativ.core.utils.Utils;
import com.privonia.nativ.gmimchat.NavVideoShoppingGuideManager;
import com.privonia.nativ.jsi.WebViewManager;
import com.privonia.nativ.jsi.WebViewManagerImi;
import com.privonia.nativ.jsi.webview.XEngineWebView;

public class GoMeAppCApplication extends XEngineApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        // Network setup runs first, ahead of the flag check, so later service calls have a
        // configured NetworkMaster whatever the flag holds.
        NetworkMaster.init(this, BuildConfig.ENV);
        // Every webview that an activity or fragment creates is handed to AnalysisManager; the
        // destroy hooks do nothing.
        WebViewManager.getInstance().setWebviewDelegate(new WebViewManagerImi() {
            @Override
            public void activityCreateWevView(XEngineWebView webView) {
                Log.d("WebViewManagerImi", "activityCreateWevView");
                AnalysisManager.getInstance().initX5WebView(webView);
            }

            @Override
            public void fragmentCreateWevView(XEngineWebView webView) {
                Log.d("WebViewManagerImi", "fragmentCreateWevView");
                AnalysisManager.getInstance().initX5WebView(webView);
            }

            @Override
            public void activityDestroyWebView(XEngineWebView webView) {

            }

            @Override
            public void fragmentDestroyWebView(XEngineWebView webView) {

            }
        });

        SharedPreferences preferences = this.getSharedPreferences("appc", Context.MODE_PRIVATE);
        // The flag defaults to false, so on a fresh install only the Umeng pre-init branch runs
        // until true is stored under "is_first".
        boolean isFirst = preferences.getBoolean("is_first", false);
        if (isFirst) {
            if (Utils.getCurProcessName(this).equals(this.getApplicationInfo().packageName)) {
                // NativeContext must be initialized before NavAppManager.init, because that call
                // looks up the app module through NativeContext.
                NativeContext.sharedInstance().init(GoMeAppCApplication.this);
                NavAppManager.getInstance().init();
            }

            initJpush();
            initUmeng();
            AnalysisUtils.init();
            initBugly();
        } else {
            //预初始化umeng
            UMConfigure.preInit(GoMeAppCApplication.this, MetaDataUtils.getUmKey(), MetaDataUtils.getChannel());
        }
    }

    //初始化umeng
    private void initUmeng() {
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
        //日志开关
        UMConfigure.setLogEnabled(BuildConfig.DEBUG);
    }

    private void initJpush() {
        JPushInterface.setDebugMode(BuildConfig.DEBUG);
        JPushInterface.init(this);
    }

    private void initBugly() {
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
        // Brand and model are joined with no separator; for example, brand "HUAWEI" and model
        // "P40" give "HUAWEIP40".
        String versionInfo = Build.BRAND + DeviceUtils.getSystemModel();
        strategy.setDeviceModel(versionInfo);
        CrashReport.initCrashReport(getApplicationContext(), strategy);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // The chat modules exist only once the SDKs were started (after consent, in the main
        // process); before that there is nothing to unregister.
        if (NavImManager.getImSdkInstance() != null) {
            NavImManager.getImSdkInstance().unRegisterIM();
            NavVideoShoppingGuideManager.getVideoShoppoingGuideSdkInstance().unRegisterShoppingGuide();
        }

    }
}
