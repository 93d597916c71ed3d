/*
 * Native module answering app-level requests: it reads version details from the current activity's
 * PackageManager, reports and clears cache through DataCleanManager, posts tab-change messages on
 * EventBus, and runs update checks. checkUpdate needs setCheckUpdateDelegate to have been called
 * first. The delegate decides whether an update exists and, through its callback, causes an update
 * dialog to be shown. The dialog's confirm action opens the external URL instead of installing a
 * file.
 */
package com.privonia.nativ.app;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.privonia.nativ.app.inter.CheckUpdateCallback;
import com.privonia.nativ.app.inter.CheckUpdateExchange;
import com.privonia.nativ.core.NativeModule;
import com.privonia.nativ.core.XEngineApplication;
import com.privonia.nativ.core.utils.ToastUtils;
import com.privonia.nativ.jsi.utils.XEngineMessage;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

public class Nativeapp extends NativeModule implements Iapp {
    /**
     * Key of the EventBus message that carries the tab value; subscribers match on this string.
     */
    public static final String MESSAGE_CHANGE_TAB = "message_change_tab";
    CheckUpdateExchange checkUpdateExchange;

    @Override
    public String moduleId() {
        return "com.privonia.native.app";
    }

    @Override
    public void afterAllNativeModuleInited() {

    }

    @Override
    public String getAppVersionName() {
        PackageInfo pi = null;
        try {
            // Each version getter looks up PackageInfo for the current activity's package; any
            // failure, including a null current activity, is printed and mapped to null (or 0 for
            // the code).
            PackageManager pm = XEngineApplication.getCurrentActivity().getPackageManager();
            pi = pm.getPackageInfo(XEngineApplication.getCurrentActivity().getPackageName(), 0);
            return pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int getAppVersionCode() {
        PackageInfo pi = null;
        try {
            PackageManager pm = XEngineApplication.getCurrentActivity().getPackageManager();
            pi = pm.getPackageInfo(XEngineApplication.getCurrentActivity().getPackageName(), 0);
            // Uses the int versionCode field of PackageInfo.
            return pi.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public String getAppVersion() {
        PackageInfo pi = null;
        try {
            PackageManager pm = XEngineApplication.getCurrentActivity().getPackageManager();
            pi = pm.getPackageInfo(XEngineApplication.getCurrentActivity().getPackageName(), 0);
            // Formats as name(code), e.g. versionName 1.2.0 and code 12 give "1.2.0(12)".
            return String.format("%s(%d)", pi.versionName, pi.versionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getCacheSize() {
        // The current activity serves as the Context; the size string's format comes from
        // DataCleanManager.
        return DataCleanManager.getCacheSize(XEngineApplication.getCurrentActivity());
    }

    @Override
    public void cleanCache() {
        DataCleanManager.clearIntExtCache(XEngineApplication.getCurrentActivity());
    }

    /** Asks the home screen to switch to the tab. */
    public void changeTab(Integer tab) {
        // tab is sent as text, so a null Integer goes out as "null".
        EventBus.getDefault().post(new XEngineMessage(MESSAGE_CHANGE_TAB, String.valueOf(tab)));
    }

    @Override
    public void setCheckUpdateDelegate(CheckUpdateExchange checkUpdateExchange) {
        this.checkUpdateExchange = checkUpdateExchange;
    }

    @Override
    public void checkUpdate() {
        // Without a delegate the check silently does nothing.
        if (checkUpdateExchange == null) {
            return;
        }
        // Each time the delegate calls back, a new dialog is built and shown; downLoadUrl goes to
        // the dialog while externalUrl is kept for the confirm action.
        checkUpdateExchange.checkUpdate(new CheckUpdateCallback() {
            @Override
            public void checkUpdate(String downLoadUrl, final String externalUrl, String title, String digest, String remark, String type) {
                //upgrade
                UpdataAppDialog updataAppDialog = new UpdataAppDialog(XEngineApplication.getCurrentActivity(),downLoadUrl,title,digest,remark,type);
                updataAppDialog.Builder().setUpdateListener(new UpdataAppDialog.OnUpdateCallback() {
                    @Override
                    public void onDownLoadSucces(File file) {
                        // The File argument is ignored: confirm opens externalUrl with
                        // ACTION_VIEW, or shows a failure toast when it is empty.
                        if (TextUtils.isEmpty(externalUrl)){
                            ToastUtils.showCenterToast("更新失败");
                            return;
                        }

                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        intent.setData(Uri.parse(externalUrl));
                        XEngineApplication.getCurrentActivity().startActivity(intent);
                    }

                    // Nothing to do on cancel; the dialog dismisses itself.
                    @Override
                    public void onCancel() {

                    }
                }).show();
            }

        });
    }

}
