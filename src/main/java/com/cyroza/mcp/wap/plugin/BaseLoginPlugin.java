/*
 * Cordova plugin base that answers three login actions from JavaScript on the UI thread, leaving
 * the login screen, the login check and the user data to subclasses. execute stores the latest
 * callback in mCallback and then dispatches. showLoginView opens the login screen through
 * gotoLogin and registers this plugin for the activity result, which onActivityResult turns into a
 * status reply using the returned intent. The other two actions reply at once. Status replies are
 * JSON objects whose isLogined value is Y or N.
 */
package com.cyroza.mcp.wap.plugin;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.cyroza.mcp.wap.util.GWapJsonUtils;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录插件
 * 登录的提供外部实现
 */
public abstract class BaseLoginPlugin extends CordovaPlugin {

    public static final String JSON_IS_LOGIN = "isLogined"; //是否已登录
    public static final String CMD_LOGIN = "showLoginView"; //显示登录页面
    public static final String CMD_IS_LOGIN = "isLogin"; //是否已登录
    public static final String CMD_GET_USER_INFO = "getUserInfo"; //获取用户信息
    public static final int REQUEST_CODE_LOGIN = 2008;
    protected CallbackContext mCallback;

    @Override
    public boolean execute(final String action, JSONArray array, final CallbackContext callbackContext) {

        // Stored on every action, so a later login result replies through the callback of the most
        // recent call, which may not be the showLoginView call.
        mCallback = callbackContext;
        
        // execute returns true before the switch runs, so an unknown action is reported as
        // INVALID_ACTION through the callback rather than by a false return.
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (action) {
                    case CMD_LOGIN:
                        gotoLogin(cordova.getFragment(), REQUEST_CODE_LOGIN);
                        // onActivityResult reaches this plugin only after this registration.
                        cordova.setActivityResultCallback(BaseLoginPlugin.this);
                        break;
                    case CMD_GET_USER_INFO:
                        JSONObject user = getUserInfoJson();
                        // A null user is reported as logged out (isLogined N), not as an error.
                        if (user == null) {
                            callbackLoginStatus(callbackContext, GWapJsonUtils.stringToJson(BaseLoginPlugin.JSON_IS_LOGIN, "N"));
                        } else {
                            callbackContext.success(user);
                        }
                        break;
                    case CMD_IS_LOGIN:
                        // No activity result exists here, so isLogin receives null and subclasses
                        // have to accept a null intent.
                        callbackLoginStatus(callbackContext, isLogin(null));
                        break;
                    default:
                        callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.INVALID_ACTION));
                        break;
                }
            }
        });
        return true;
    }

    /**
     * 打开登录页面
     *
     * @param fragment
     * @param requestCode
     */
    protected abstract void gotoLogin(Fragment fragment, int requestCode);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // mCallback stays null until execute has run at least once.
        if (mCallback == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_LOGIN:
                callbackLoginStatus(mCallback, isLogin(intent));
                break;
            default:
                break;
        }
    }

    /**
     * 判断当前登录状态
     * @param intent
     * @return
     */
    protected abstract boolean isLogin(Intent intent);

    /**
     * 获取当前用户信息
     * @return
     */
    protected abstract JSONObject getUserInfoJson();

    /**
     *
     * @param callbackContext
     * @param isLogin Y 已登录，N 未登录
     */
    protected void callbackLoginStatus(CallbackContext callbackContext, boolean isLogin) {
        // Builds the JSON with GWapJsonUtils from the key isLogined and the value Y or N, then
        // sends it through the string overload below.
        callbackLoginStatus(callbackContext, GWapJsonUtils.stringToJson(JSON_IS_LOGIN, (isLogin ? "Y" : "N")));
    }

    protected void callbackLoginStatus(CallbackContext callbackContext, String json) {
        JSONObject object;
        try {
            // If the string does not parse as a JSON object, the callback receives an ERROR status
            // instead of success.
            object = new JSONObject(json);
            callbackContext.success(object);
        } catch (JSONException e) {
            e.printStackTrace();
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR));
        }
    }
}
