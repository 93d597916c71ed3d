/*
 * Connects the native app module's update check to the app's backend. init finds the Nativeapp
 * module through NativeContext and registers this singleton as its check-update delegate. The
 * module then calls checkUpdate, which posts the OS, the platform and the version name. Only when
 * the server reports an update does it pass the update details to the given callback.
 */
package com.galrodor.app.c;

import com.galrodor.app.c.dto.CheckUpdateBean;
import com.galrodor.app.c.network.NetworkMaster;
import com.galrodor.app.c.network.callback.ServiceCallback;
import com.galrodor.app.c.network.networkframe.bean.BaseResp;
import com.galrodor.app.c.network.networkframe.net.exception.ApiException;
import com.privonia.nativ.app.Iapp;
import com.privonia.nativ.app.Nativeapp;
import com.privonia.nativ.app.inter.CheckUpdateCallback;
import com.privonia.nativ.app.inter.CheckUpdateExchange;
import com.privonia.nativ.core.NativeContext;
import com.privonia.nativ.core.NativeModule;

import java.util.HashMap;
import java.util.Map;

public class NavAppManager implements CheckUpdateExchange {
    /**
     * Created lazily by getInstance under a class lock, so there is one instance per process.
     */
    private static NavAppManager mInstance;
    /**
     * Stays null until init finds a Nativeapp module, so getNativeApp returns null before init or
     * when no such module is registered.
     */
    private Nativeapp iapp;

    public static NavAppManager getInstance() {
        if (mInstance == null) {
            synchronized (NavAppManager.class) {
                if (mInstance == null) {
                    mInstance = new NavAppManager();
                }
            }
        }
        return mInstance;
    }

    public Nativeapp getNativeApp() {
        return iapp;
    }

    public void init() {
        NativeModule module = NativeContext.sharedInstance().getModuleByProtocol(Iapp.class);
        if (module instanceof Nativeapp) {
            iapp = (Nativeapp) module;
            //设置更新回调
            if (iapp != null)
                iapp.setCheckUpdateDelegate(this);
        }
    }

    @Override
    public void checkUpdate(CheckUpdateCallback checkUpdateCallback) {
        try {
            // The request body holds fixed OS and platform values plus the current version name,
            // for example "1.15.22" from BuildConfig.
            Map<String, Object> map = new HashMap<>();
            map.put("os", "Android");
            map.put("platform", "App-c");
            map.put("versionName", BuildConfig.VERSION_NAME);

            NetworkMaster.getInstance().getCommonService().checkUpdate(map, new ServiceCallback<BaseResp<CheckUpdateBean>>() {
                @Override
                public void onSuccess(BaseResp<CheckUpdateBean> response) {
                    // All three conditions must hold: code 0, non-null data and isUpdate true. Any
                    // other response, an error, an invalid result or a thrown exception leaves the
                    // callback uncalled.
                    if (response.getCode() == 0 && response.getData() != null && response.getData().isUpdate()) {
                        NativeModule module = NativeContext.sharedInstance().getModuleByProtocol(Iapp.class);
                        if (module instanceof Nativeapp) {
                            Nativeapp nativeapp = (Nativeapp) module;
                            if (nativeapp != null) {
                                CheckUpdateBean data = response.getData();
                                // The first argument is null; the others come straight from the
                                // response data in the order URL, title, digest, remark, type.
                                checkUpdateCallback.checkUpdate(null, data.getExternalUrl(), data.getTitle(),
                                        data.getDigest(), data.getRemark(), data.getType());
                            }
                        }
                    }
                }

                @Override
                public void onError(ApiException error) {

                }

                @Override
                public void onInvalid() {

                }
            });
        } catch (Exception e) {

        }
    }
}
