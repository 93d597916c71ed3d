package com.cyroza.analysis;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.util.AopUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends one event through the Sensors Data SDK. The overloads with a page or a view add where the
 * event happened ($screen_name and $title of the page, $element_id of the view); the caller's
 * properties win over these.
 */
public class SensorsDataUtil {

    public static void track(String event, JSONObject properties) {
        SensorsDataAPI.sharedInstance().track(event, properties);
    }

    public static void track(String event, JSONObject properties, Activity activity) {
        track(event, withPage(AopUtil.buildTitleAndScreenName(activity), properties));
    }

    public static void track(String event, JSONObject properties, Fragment fragment) {
        JSONObject page = new JSONObject();
        AopUtil.getScreenNameAndTitleFromFragment(page, fragment, fragment.getActivity());
        track(event, withPage(page, properties));
    }

    public static void track(String event, JSONObject properties, View view) {
        Activity activity = AopUtil.getActivityFromContext(view.getContext(), view);
        JSONObject page = activity == null ? new JSONObject() : AopUtil.buildTitleAndScreenName(activity);
        String viewId = AopUtil.getViewId(view);
        if (!TextUtils.isEmpty(viewId)) {
            try {
                page.put("$element_id", viewId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        track(event, withPage(page, properties));
    }

    private static JSONObject withPage(JSONObject page, JSONObject properties) {
        JSONObject merged = page == null ? new JSONObject() : page;
        AopUtil.mergeJSONObject(properties, merged);
        return merged;
    }
}
