/*
 * Shows the splash layout, then either asks for protocol consent on a first launch or goes
 * straight to startup. Consent is remembered as the boolean "is_first" in the private "appc"
 * preferences. The third-party SDKs are initialised only when the user accepts the dialog, and
 * initApp runs after that. initApp starts a micro-app update check and, unless the launch carries
 * a "jpush_msg" extra, an ad lookup that may fill adBean. After one second it opens HomeActivity
 * with the launch URI, the push message and any ad attached, then finishes itself.
 */
package com.galrodor.app.c.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.galrodor.app.c.GoMeAppCApplication;
import com.galrodor.app.c.NavAppManager;
import com.galrodor.app.c.R;
import com.galrodor.app.c.dto.AdDescInfoBean;
import com.galrodor.app.c.dto.MicroAppUpdateBean;
import com.galrodor.app.c.network.NetworkMaster;
import com.galrodor.app.c.network.callback.ServiceCallback;
import com.galrodor.app.c.network.networkframe.bean.BaseResp;
import com.galrodor.app.c.network.networkframe.net.exception.ApiException;
import com.galrodor.app.c.utils.AnalysisUtils;
import com.galrodor.app.c.view.dialog.YYBProtocolDialog;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.commonsdk.UMConfigure;
import com.privonia.nativ.core.NativeContext;
import com.privonia.nativ.core.utils.DeviceUtils;
import com.privonia.nativ.core.utils.Utils;
import com.privonia.nativ.jsi.view.MicroAppsInstall;
import com.privonia.nativ.store.StoreUtils;

import java.util.List;

public class SplashActivity extends Activity {


    /**
     * First ad from findAdDescById, kept only when its line type is "1". It is written in the
     * request callback and read by startActivity, so it stays null when the reply is late, empty
     * or has no matching ad.
     */
    private AdDescInfoBean.AdDescVOSBean adBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
        // On the dialog path initApp waits for the user to accept, and declining finishes the
        // activity without starting anything.
        if (isNeedProtocolDialog()) {
            showYingYongBaoDialog();
        } else {
            initApp();
        }
    }

    /**
     * 检查小程序版本更新
     */
    private void checkMicroAppVersion() {
        NetworkMaster.getInstance().getCommonService().checkMicroAppUpdate(new ServiceCallback<BaseResp<MicroAppUpdateBean>>() {
            @Override
            public void onSuccess(BaseResp<MicroAppUpdateBean> result) {
                // Only code 0 is acted on, and the error and invalid callbacks are empty, so a
                // failed check leaves the installed micro-apps as they are.
                if (result.getCode() == 0) {
                    if (result.getData() == null) return;
                    List<MicroAppUpdateBean.DataList> microUpdateList = result.getData().getList();
                    if (microUpdateList == null || microUpdateList.size() == 0) return;
                    for (MicroAppUpdateBean.DataList item : microUpdateList) {
                        // Each listed micro-app is downloaded only when the server version is
                        // strictly higher than the highest local one. For example, server 5
                        // against local 4 downloads, but 4 against 4 does not.
                        int curVersion = MicroAppsInstall.sharedInstance().getHighestVersionOfMicroApp(item.getMicroappId());
                        if (item.getVersion() > curVersion) {
                            //本地版本号小于服务端时，现在服务端的最高的版本号
                            MicroAppsInstall.sharedInstance().downloadMicroApp(item.getDownloadUrl());
                        }
                    }
                }
            }

            @Override
            public void onError(ApiException e) {

            }

            @Override
            public void onInvalid() {

            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Passing zero for both animations turns off the transition when the splash closes.
        overridePendingTransition(0, 0);
    }

    /**
     * Without a stored "galrodorC_Mall" value containing "mallId", no ad is requested and adBean
     * stays null.
     */
    public void findAdDescById() {
        JSONObject jsonObject = JSONObject.parseObject((String)StoreUtils.get("galrodorC_Mall",null));
        //如果当前存在商场信息
        if(jsonObject!=null && jsonObject.containsKey("mallId")){
            String mallId = jsonObject.getString("mallId");
            //启动app广告
            NetworkMaster.getInstance().getCommonService().findByPlaceIdAndMallId("2",mallId, new ServiceCallback<BaseResp<AdDescInfoBean>>() {
                @Override
                public void onSuccess(BaseResp<AdDescInfoBean> result) {
                    if (result.getCode() == 0) {
                        // An empty list returns early, and only the first entry is ever looked at.
                        if (result.getData() == null || result.getData().getAdDescVOS().size() == 0)
                            return;
                        if("1".equals(result.getData().getAdDescVOS().get(0).getLineType())){
                            adBean = result.getData().getAdDescVOS().get(0);
                        }
                    }
                }

                @Override
                public void onError(ApiException e) {

                }

                @Override
                public void onInvalid() {

                }
            });
        }
    }


    private void startActivity() {
        Intent i = new Intent(this, HomeActivity.class);
        // Push data from the launch intent is copied onto the new intent, so HomeActivity gets the
        // same URI and "jpush_msg" that opened the splash.
        setPushIntentData(i);
        if (adBean != null) {
            i.putExtra("addescbean", adBean);
        }
        startActivity(i);
        // Finishing removes the splash from the back stack, so pressing back in HomeActivity does
        // not return here.
        finish();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is filled from getIntent(), which this method does not replace, so it
        // receives the data and push extra of the original launch intent.
        setPushIntentData(intent);
    }

    private void setPushIntentData(Intent intent) {
        // Any exception while copying is logged under "IM_EXTRA" and swallowed, so navigation
        // still goes ahead.
        try {
            intent.setData(getIntent().getData());
            if (getIntent().hasExtra("jpush_msg")) {
                intent.putExtra("jpush_msg", getIntent().getStringExtra("jpush_msg"));
            }
        } catch (Exception e) {
            Log.d("IM_EXTRA", e.getMessage());
        }
    }


    private boolean isNeedProtocolDialog() {
        SharedPreferences sharedPreferences = GoMeAppCApplication.getApplication().getSharedPreferences("appc", Context.MODE_PRIVATE);
        // The flag defaults to false, so a fresh install or cleared data shows the dialog. Only
        // acceptance in showYingYongBaoDialog sets the flag.
        return !sharedPreferences.getBoolean("is_first", false);
    }


    private void showYingYongBaoDialog(){
        new YYBProtocolDialog.Builder(this).setCallback((flag)->{
            if (flag) {
                SharedPreferences sharedPreferences = GoMeAppCApplication.getApplication().getSharedPreferences("appc", Context.MODE_PRIVATE);
                // apply() writes in the background. Setting the flag here keeps the dialog from
                // being shown again on later launches.
                sharedPreferences.edit().putBoolean("is_first", true).apply();

                // init3rdSdk is called only on this accept path. Later launches, where the flag is
                // already set, go to initApp without it.
                init3rdSdk();
                initApp();
            } else {
                finish();
            }
        }).show();
    }

    private void initApp() {
        checkMicroAppVersion();
        // A launch carrying a push message skips the ad lookup and leaves adBean null.
        if (!getIntent().hasExtra("jpush_msg")) {
            findAdDescById();
        }

        Handler handler = new Handler();
        // The fixed one-second delay is the only wait, and neither network reply is awaited.
        // adBean is attached only if its reply arrived before this runs.
        handler.postDelayed(() -> SplashActivity.this.startActivity(), 1000);

    }


    private void init3rdSdk() {
        String processName = Utils.getCurProcessName(this);
        // The native context and navigation manager are set up only in the process whose name
        // equals the package name. Push, analytics and crash reporting are set up in any process.
        if (processName.equals(getApplicationInfo().packageName)) {
            //主进程中初始化
            NativeContext.sharedInstance().init(GoMeAppCApplication.getApplication());
            NavAppManager.getInstance().init();
        }

        initJpush();
        initUmeng();
        AnalysisUtils.init();
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(GoMeAppCApplication.getApplication().getApplicationContext());
        // The device model is set on the strategy before initCrashReport so that the crash
        // reporter starts with it.
        strategy.setDeviceModel(DeviceUtils.getSystemModel());
        CrashReport.initCrashReport(GoMeAppCApplication.getApplication().getApplicationContext(), strategy);
    }

    /**
     * umeng初始化
     */
    private void initUmeng() {
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
        UMConfigure.setLogEnabled(false);
    }

    /**
     * 极光初始化
     */
    private void initJpush() {
        JPushInterface.setDebugMode(false);
        // Debug mode is set before init, so the push SDK starts with debug output already off.
        JPushInterface.init(this);
    }

}
