/*
 * Runs UI requests from the web page on the activity's UI thread: the loading indicator, the error
 * view, toasts and, through a proxy, the title bar. initialize takes the hosting fragment from
 * cordova and asks it to build the proxy, and the proxy receives every action not matched here.
 * The dialog field pd is a fallback loading indicator that is shared between the show and hide
 * actions and released in onDestroy.
 */
package com.cyroza.mcp.wap.plugin;

import android.app.ProgressDialog;

import com.cyroza.mcp.wap.base.BaseWapFragment;
import com.cyroza.mcp.wap.util.GWapJsonUtils;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONException;

/**
 * 名      称 ：ViewPlugin
 * 描      述：此插件用于处理和界面（UI）相关的事件，例如：
 * 1.标题栏的显示、隐藏
 * 2.加载状态的显示、隐藏
 * 3.错误信息的显示、隐藏
 * 4.信息提示（toast）
 */
public class ViewPlugin extends CordovaPlugin {
    /**
     * The title bar actions and initTitleBar are not matched in this class's switch; they reach
     * ViewPluginProxy through the default branch.
     */
    public static final String ACTION_HIDE_TITLE_BAR = "hideTitleBar";
    public static final String ACTION_SHOW_TITLE_BAR = "showTitleBar";

    public static final String ACTION_SHOW_LOADING = "showLoading";
    public static final String ACTION_HIDE_LOADING = "hideLoading";

    public static final String ACTION_SHOW_ERROR_VIEW = "showErrorView";
    public static final String ACTION_HIDE_ERROR_VIEW = "hideErrorView";

    public static final String ACTION_TOAST = "toast";
    public static final String ACTION_INIT_TITLE_BAR = "initTitleBar";

    /**
     * Key of the single field in every reply; its value is "Y" here, or the controller's result or
     * "N" in the proxy.
     */
    public static final String RESULT_KEY = "isSuccessed";
    private ViewPluginProxy mPluginProxy;

    /**
     * Created lazily and null until the alert view first declines to show loading.
     */
    private ProgressDialog pd;
    private BaseWapFragment mFragment;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        this.mFragment = cordova.getFragment();
        this.mPluginProxy = mFragment.createViewPluginProxy(this);
    }

    @Override
    public boolean execute(final String action, final CordovaArgs args, final CallbackContext callbackContext) throws JSONException {
        // The work is posted to the UI thread, so execute returns before any reply is sent; the
        // callback is answered later from the runnable.
        this.mFragment.activity().runOnUiThread(new Runnable() {

            @Override
            public void run() {

                switch (action) {
                    case ACTION_SHOW_LOADING:
                        // The alert view gets the first try, and the dialog is used only when it
                        // returns false. A new dialog is made only when none exists or the
                        // previous one is hidden, so repeated calls don't stack dialogs.
                        if (!mFragment.getAlertView().showLoadingView() && (pd == null || !pd.isShowing())) {
                            pd = new ProgressDialog(mFragment.activity());
                            pd.setMessage("loading");
                            pd.setCanceledOnTouchOutside(false);
                            pd.show();
                        }
                        callbackContext.successJsonString(GWapJsonUtils.stringToJson(RESULT_KEY, "Y"));
                        break;
                    case ACTION_HIDE_LOADING:
                        // The dialog is cancelled only when the alert view hid nothing and the
                        // dialog is showing; the reply is "Y" either way.
                        if (!mFragment.getAlertView().hideLoadingView() && pd != null && pd.isShowing()) {
                            pd.cancel();
                        }
                        callbackContext.successJsonString(GWapJsonUtils.stringToJson(RESULT_KEY, "Y"));
                        break;
                    case ACTION_SHOW_ERROR_VIEW:
                        mFragment.getAlertView().showLoadFailedLayout();
                        callbackContext.successJsonString(GWapJsonUtils.stringToJson(RESULT_KEY, "Y"));
                        break;
                    case ACTION_HIDE_ERROR_VIEW:
                        mFragment.getAlertView().hideAll();
                        callbackContext.successJsonString(GWapJsonUtils.stringToJson(RESULT_KEY, "Y"));
                        break;
                    case ACTION_TOAST:
                        String text = args.optString(0);
                        mFragment.getAlertView().showToastView(mFragment.getContext(), text);
                        callbackContext.successJsonString(GWapJsonUtils.stringToJson(RESULT_KEY, "Y"));
                        break;
                    default:
                        // Actions the proxy does not handle get an INVALID_ACTION result here,
                        // because execute has already returned true.
                        if (!mPluginProxy.execute(action, args, callbackContext)) {
                            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.INVALID_ACTION));
                        }
                        break;
                }
            }
        });

        // Always true, even for unknown actions, because those are reported from the runnable
        // instead.
        return true;
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed first, then the alert view and the proxy are torn down, and
        // super.onDestroy runs last.
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
        pd = null;
        this.mFragment.getAlertView().onDestroy();
        this.mPluginProxy.onDestroy();
        super.onDestroy();
    }

}
