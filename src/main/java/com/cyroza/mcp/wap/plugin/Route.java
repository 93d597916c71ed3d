/*
 * Handles navigation requests from the web page. It opens a URL in an external browser, opens it
 * in a new page through the hosting fragment, or closes the current activity with an optional
 * result. The fragment is taken from cordova in initialize and is used by the open and close
 * actions, so initialize must run first. Each handled action replies with a one-field JSON object,
 * "opened" or "closed", set to "Y" on success or "N" on failure, and returns true. Other actions
 * return false.
 */
package com.cyroza.mcp.wap.plugin;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.cyroza.mcp.wap.base.BaseWapFragmentInter;
import com.cyroza.mcp.wap.util.GWapJsonUtils;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.LOG;
import org.json.JSONArray;
import org.json.JSONException;

public class Route extends CordovaPlugin {
    public static final String TAG = "Route";

    public static final String JSON_OPENED = "opened";
    public static final String JSON_CLOSED = "closed";
    private BaseWapFragmentInter mFragment;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        this.mFragment = cordova.getFragment();
    }

    @Override
    public boolean execute(String action, JSONArray args,
                           CallbackContext callbackContext) {
        switch (action) {
            case "openBrowser":
                try {
                    // getString throws when the first argument is missing; the outer catch then
                    // replies opened "N".
                    String url = args.getString(0);
                    if (TextUtils.isEmpty(url)) {
                        callbackContext.errorJsonString(GWapJsonUtils.stringToJson(JSON_OPENED, "N"));
                        return true;
                    }

                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        // BROWSABLE limits the target to activities that can be opened from a
                        // link. If none handles the URI, ActivityNotFoundException leads to opened
                        // "N".
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        Uri uri = Uri.parse(url);
                        intent.setData(uri);
                        cordova.startActivty(intent);
                    } catch (ActivityNotFoundException e) {
                        LOG.e(TAG, "Error loading url " + url, e);
                        callbackContext.errorJsonString(GWapJsonUtils.stringToJson(JSON_OPENED, "N"));
                        return true;
                    }
                    callbackContext.successJsonString(GWapJsonUtils.stringToJson(JSON_OPENED, "Y"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    callbackContext.errorJsonString(GWapJsonUtils.stringToJson(JSON_OPENED, "N"));
                }
                return true;
            case "open":
                try {
                    String url = args.getString(0);
                    if (TextUtils.isEmpty(url)) {
                        callbackContext.errorJsonString(GWapJsonUtils.stringToJson(JSON_OPENED, "N"));
                        return true;
                    }
                    // The fragment opens the URL in its own page; no check on the URL is made here
                    // beyond emptiness.
                    mFragment.startPageForUrl(url);
                    callbackContext.successJsonString(GWapJsonUtils.stringToJson(JSON_OPENED, "Y"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    callbackContext.errorJsonString(GWapJsonUtils.stringToJson(JSON_OPENED, "N"));
                }
                return true;

            case "close":
                try {
                    // optString yields an empty string when no argument is given, so the result
                    // intent is set only for a non-empty value.
                    String resultData = args.optString(0);
                    if (!TextUtils.isEmpty(resultData)) {
                        Intent intent = new Intent();
                        intent.putExtra("resultData", resultData);
                        // The result code is fixed at 6180, and the text travels under the
                        // "resultData" extra; setResult comes before finish so the result is
                        // attached when the activity ends.
                        mFragment.activity().setResult(6180, intent);
                    }
                    this.mFragment.activity().finish();
                    callbackContext.successJsonString(GWapJsonUtils.stringToJson(JSON_CLOSED, "Y"));
                } catch (Exception e) {
                    e.printStackTrace();
                    callbackContext.errorJsonString(GWapJsonUtils.stringToJson(JSON_CLOSED, "N"));
                }
                return true;
            // Unknown actions return false so Cordova reports them as invalid.
            default:
                return false;
        }
    }

}
