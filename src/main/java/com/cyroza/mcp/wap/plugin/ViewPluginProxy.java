/*
 * Carries out the title bar actions for ViewPlugin: hide, show and initialize, each delegated to
 * the fragment's title controller. The constructor fetches the controller and the activity once,
 * so the plugin's cordova field must already be set when the proxy is built. Each handled action
 * replies with the controller's result under ViewPlugin.RESULT_KEY, or "N" when there is no
 * controller, and returns true. Anything else returns false so ViewPlugin can report an invalid
 * action.
 */
package com.cyroza.mcp.wap.plugin;

import android.app.Activity;

import com.cyroza.mcp.wap.base.GWapTitleController;
import com.cyroza.mcp.wap.util.GWapJsonUtils;
import com.cyroza.mcp.wap.util.GWapUtils;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.LOG;

/**
 * 名      称 ：ViewPluginProxy
 * 描      述 ：插件的具体实现部分
 */
public class ViewPluginProxy {
    public static final String TAG = "ViewPluginProxy";

    private Activity mActivity;
    private CordovaPlugin mPlugin;
    private GWapTitleController titileController;

    /**
     * Default value passed to GWapUtils.getTime together with the requested duration for the show
     * and hide actions.
     */
    private static final int TITLE_BAR_ANIM_TIME = 300;

    public ViewPluginProxy(CordovaPlugin plugin) {
        this.mActivity = plugin.cordova.getActivity();
        this.mPlugin = plugin;
        // May be null; every action checks for that and answers "N" rather than throwing.
        this.titileController = plugin.cordova.getFragment().getTitleController();
    }

    public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) {
        String result;
        switch (action) {
            case ViewPlugin.ACTION_HIDE_TITLE_BAR:
                if (titileController != null) {
                    // optInt gives 0 when the argument is missing or not a number;
                    // GWapUtils.getTime combines that value with the default.
                    result = titileController.hideTitleBar(GWapUtils.getTime(args.optInt(0), TITLE_BAR_ANIM_TIME));
                    callbackContext.successJsonString(GWapJsonUtils.stringToJson(ViewPlugin.RESULT_KEY, result));
                } else {
                    LOG.e(TAG, "TitleController is null !!!");
                    callbackContext.successJsonString(GWapJsonUtils.stringToJson(ViewPlugin.RESULT_KEY, "N"));
                }
                break;
            case ViewPlugin.ACTION_SHOW_TITLE_BAR:
                if (titileController != null) {
                    //animate
                    result = titileController.showTitleBar(GWapUtils.getTime(args.optInt(0), TITLE_BAR_ANIM_TIME));
                    callbackContext.successJsonString(GWapJsonUtils.stringToJson(ViewPlugin.RESULT_KEY, result));
                } else {
                    LOG.e(TAG, "TitleController is null !!!");
                    callbackContext.successJsonString(GWapJsonUtils.stringToJson(ViewPlugin.RESULT_KEY, "N"));
                }
                break;
            case ViewPlugin.ACTION_INIT_TITLE_BAR:
                String params = args.optString(0);
                if (titileController != null) {
                    // The plugin itself is passed along with the raw parameter string, which is
                    // empty when the argument is missing.
                    result = titileController.initTitleBarForPlugin(mPlugin, params);
                    callbackContext.successJsonString(GWapJsonUtils.stringToJson(ViewPlugin.RESULT_KEY, result));
                } else {
                    LOG.e(TAG, "TitleController is null !!!");
                    callbackContext.successJsonString(GWapJsonUtils.stringToJson(ViewPlugin.RESULT_KEY, "N"));
                }
                break;
            default:
                // Returning false lets ViewPlugin send INVALID_ACTION.
                return false;
        }
        return true;
    }


    public void onDestroy() {
        // Forwards teardown to the controller when one exists; ViewPlugin.onDestroy calls this.
        if (titileController != null)
            titileController.onDestroy();
    }
}
