/*
 * A native module, registered under the id "com.privonia.native.ad", that exposes the ad features
 * of Iad. showAdDialog builds the popup AdDialog on the UI thread and passes the builder to
 * DialogManager. setMall stores the given value and then broadcasts an EventBus message so that
 * subscribers can react to it.
 */
package com.privonia.nativ.ad;

import android.app.Activity;

import com.privonia.nativ.core.NativeModule;
import com.privonia.nativ.jsi.utils.XEngineMessage;
import com.privonia.nativ.store.StoreUtils;
import com.privonia.nativ.ui.view.dialog.DialogManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * <p>
 * AD
 * </p>
 */
public class Nativead extends NativeModule implements Iad {

    public static final String AD_MSG_SET_MALL = "ad_msg_set_mall";

    @Override
    public String moduleId() {
        return "com.privonia.native.ad";
    }

    @Override
    public void afterAllNativeModuleInited() {

    }

    @Override
    public void showAdDialog(Activity activity, String adUrl, String routerUrl, int routerType, List routerSchemes) {
        // Posting to the UI thread lets callers invoke this from any thread. The finishing check
        // skips creating a dialog over an activity that is closing.
        activity.runOnUiThread(() -> {
            if (activity.isFinishing()) return;

            // Setter order does not matter here, because the routing fields are only read when the
            // link area is clicked.
            AdDialog.Builder builder = new AdDialog.Builder(activity)
                    .setRouterType(routerType)
                    .setRouterSchemes(routerSchemes)
                    .setAdUrl(adUrl)
                    .setRouterUrl(routerUrl);
            DialogManager.getInstance().showDialog(builder, 0);
        });
    }

    @Override
    public void setMall(String mall) {
        //存储mall
        StoreUtils.put("galrodorC_Mall", mall);
        // The value is stored before the event is posted, so subscribers that read the store find
        // the new value.
        EventBus.getDefault().post(new XEngineMessage(AD_MSG_SET_MALL));
    }
}
