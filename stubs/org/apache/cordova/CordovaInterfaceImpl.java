/*
 * Stand-in for Apache Cordova's CordovaInterfaceImpl (part of the small replacement of the forked
 * Cordova 4.1.1 behind com.cyroza.mcp.wap). The fork builds it on the hosting fragment and makes
 * activityResultCallback public. It routes activity results to the plugin that asked, keeping that
 * plugin's service name across a saved instance state.
 */
package org.apache.cordova;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.cyroza.mcp.wap.base.BaseWapFragment;

public class CordovaInterfaceImpl implements CordovaInterface {
    private static final String TAG = "CordovaInterfaceImpl";
    private static final String KEY_CALLBACK_SERVICE = "callbackService";

    protected Fragment fragment;
    protected PluginManager pluginManager;
    public CordovaPlugin activityResultCallback;
    protected String initCallbackService;
    protected int activityResultRequestCode;

    public CordovaInterfaceImpl(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
        setActivityResultCallback(command);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * A plugin still waiting for a result hears that it was cancelled before another one takes
     * its place.
     */
    @Override
    public void setActivityResultCallback(CordovaPlugin plugin) {
        if (activityResultCallback != null && activityResultCallback != plugin) {
            activityResultCallback.onActivityResult(activityResultRequestCode, Activity.RESULT_CANCELED, null);
        }
        activityResultCallback = plugin;
    }

    @Override
    public void startActivty(Intent intent) {
        getActivity().startActivity(intent);
    }

    @Override
    public Activity getActivity() {
        return fragment.getActivity();
    }

    @Override
    public BaseWapFragment getFragment() {
        return (BaseWapFragment) fragment;
    }

    /**
     * Messages from the web view (e.g. "onReceivedError"); the host overrides it.
     */
    public Object onMessage(String id, Object data) {
        return null;
    }

    public void onCordovaInit(PluginManager pluginManager) {
        this.pluginManager = pluginManager;
    }

    public void setActivityResultRequestCode(int requestCode) {
        activityResultRequestCode = requestCode;
    }

    /**
     * @return true when a plugin took the result
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
        CordovaPlugin callback = activityResultCallback;
        if (callback == null && initCallbackService != null && pluginManager != null) {
            callback = pluginManager.getPlugin(initCallbackService);
        }
        activityResultCallback = null;
        initCallbackService = null;
        if (callback == null) {
            LOG.w(TAG, "Got an activity result, but no plugin was registered to receive it.");
            return false;
        }
        callback.onActivityResult(requestCode, resultCode, intent);
        return true;
    }

    public void onSaveInstanceState(Bundle outState) {
        if (activityResultCallback != null) {
            outState.putString(KEY_CALLBACK_SERVICE, activityResultCallback.serviceName);
        }
    }

    public void restoreInstanceState(Bundle savedInstanceState) {
        initCallbackService = savedInstanceState.getString(KEY_CALLBACK_SERVICE);
    }
}
