/*
 * Wraps the Sensors Analytics SDK behind one lazily created singleton, which configures the SDK
 * and then forwards identity, global properties, events and WebView bridging to it. Each method
 * that takes a String-to-Object map first converts it to a JSONObject through transformMap2Json.
 * The JSONObject then goes to SensorsDataAPI.sharedInstance() or to SensorsDataUtil.track.
 * initSensorsDataAPI starts the SDK instance that the other methods use, so it is meant to run
 * first. The class keeps no state of its own beyond the singleton reference.
 */
package com.cyroza.analysis;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.cyroza.ecmall.frame.app.GFrameApp;
import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalysisManager {

    /**
     * volatile makes the fully constructed instance visible to threads that read it outside the
     * lock in getInstance.
     */
    private static volatile AnalysisManager instance;

    private AnalysisManager() {
    }

    public static AnalysisManager getInstance() {
        if (instance == null) {
            synchronized (AnalysisManager.class) {
                // Checked again inside the lock because two threads can both pass the outer null
                // check; only the first one to enter creates the instance.
                if (instance == null) {
                    instance = new AnalysisManager();
                }
            }
        }

        return instance;
    }

    /**
     * 初始化神策sdk
     */
    public void initSensorsDataAPI(Context context, boolean isShowLog, boolean isTest, boolean isSureVisualized,
                                   boolean isHeatMap, boolean isTrackFragment) {
        // isTest picks the test or production reporting endpoint, and the chosen address is passed
        // through GFrameApp.backend before the options are built.
        String serverURL = isTest ? "http://report.test.example/sa?project=default"
                : "https://report.example/sa?project=production";
        final SAConfigOptions saConfigOptions = new SAConfigOptions(
                GFrameApp.backend(serverURL));
        // Without isSureVisualized, none of the auto-tracking, crash capture, JavaScript bridge or
        // visualized tracking options are switched on here.
        if (isSureVisualized) {
            //开启全部自动采集事件类型
            saConfigOptions.setAutoTrackEventType(15)
                    .enableTrackAppCrash()
                    .enableJavaScriptBridge(true)
                    .enableVisualizedAutoTrack(true)
                    .enableVisualizedAutoTrackConfirmDialog(true);
        }

        //初始化SDK
        SensorsDataAPI.startWithConfigOptions(context, saConfigOptions);
        // Logging, fragment screen tracking and the heat map are set after startWithConfigOptions,
        // so they apply to the instance that call has just configured.
        SensorsDataAPI.sharedInstance().enableLog(isShowLog);

        if (isTrackFragment) {
            //初始化Fragment
            SensorsDataAPI.sharedInstance(context).trackFragmentAppViewScreen();
        }

        if (isHeatMap) {
            //enableHeatMap，开启点击图
            SensorsDataAPI.sharedInstance().enableHeatMap();
        }
    }

    /**
     * 添加神策全局属性
     *
     * @param map
     */
    public void addSuperProperties(Map<String, Object> map) {
        // Registered super properties are added by the SDK to events tracked afterwards, until
        // deleteSuperProperties or clearSuperProperties removes them.
        SensorsDataAPI.sharedInstance().registerSuperProperties(transformMap2Json(map));
    }

    /**
     * 添加神策用户属性
     *
     * @param map
     */
    public void addUserProperties(Map<String, Object> map) {
        SensorsDataAPI.sharedInstance().profileSet(transformMap2Json(map));
    }

    /**
     * 删除神策全局属性
     *
     * @param key
     */
    public void deleteSuperProperties(String key) {
        SensorsDataAPI.sharedInstance().unregisterSuperProperty(key);
    }

    /**
     * 删除所有神策全局属性
     */
    public void clearSuperProperties() {
        SensorsDataAPI.sharedInstance().clearSuperProperties();
    }

    /**
     * Activity 中track
     *
     * @param activity
     * @param event
     * @param propertiesMap
     */
    public void trackActionEvent(Activity activity, String event, Map<String, Object> propertiesMap) {
        SensorsDataUtil.track(event, transformMap2Json(propertiesMap), activity);
    }

    /**
     * Fragment 中track
     *
     * @param fragment
     * @param event
     * @param propertiesMap
     */
    public void trackActionEvent(Fragment fragment, String event, Map<String, Object> propertiesMap) {
        SensorsDataUtil.track(event, transformMap2Json(propertiesMap), fragment);
    }

    /**
     * View Track
     *
     * @param view
     * @param event
     * @param propertiesMap
     */
    public void trackActionEvent(View view, String event, Map<String, Object> propertiesMap) {
        SensorsDataUtil.track(event, transformMap2Json(propertiesMap), view);
    }

    /**
     * View Properties
     *
     * @param view
     * @param propertiesMap
     */
    public void trackActionEvent(View view, Map<String, Object> propertiesMap) {
        // Unlike the other trackActionEvent overloads this sends no event; it attaches the
        // converted properties to the view itself through setViewProperties.
        SensorsDataAPI.sharedInstance().setViewProperties(view, transformMap2Json(propertiesMap));
    }

    /**
     * 普通track
     *
     * @param event
     * @param propertiesMap
     */
    public void trackActionEvent(String event, Map<String, Object> propertiesMap) {
        SensorsDataUtil.track(event, transformMap2Json(propertiesMap));
    }

    /**
     * Map转成json对象
     *
     * @param map
     * @return
     */
    private JSONObject transformMap2Json(Map<String, Object> map) {
        JSONObject jsonObject = new JSONObject();
        // A null map fails here with a NullPointerException, so callers must pass at least an
        // empty map.
        Set<Map.Entry<String, Object>> entrySet = map.entrySet();
        try {
            for (Map.Entry entry : entrySet) {
                // The raw Map.Entry needs the cast back to String for the key. If a put throws,
                // the loop stops and the entries not yet copied are dropped, but the partly filled
                // object is still returned instead of an error.
                jsonObject.put((String) entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /*****************************************App调用统一API********************************************/

    /**
     * 登录成功调用设置用户id
     *
     * @param userId 用户ID
     */
    public void addUserId(String userId) {
        // LoginAnalysisManager calls this before tracking Login or Register, so those events are
        // recorded under this user id.
        SensorsDataAPI.sharedInstance().login(userId);
    }

    /**
     * 登出
     */
    public void logout() {
        SensorsDataAPI.sharedInstance().logout();
    }

    /**
     * 普通H5调用
     *
     * @param webView
     */
    public void initWebView(WebView webView) {
        SensorsDataAPI.sharedInstance().showUpWebView(webView, true, true);
    }

    /**
     * 腾讯x5内核调用
     *
     * @param webView
     */
    public void initX5WebView(Object webView) {
        SensorsDataAPI.sharedInstance().showUpX5WebView(webView, true);
    }

    /**
     * 后台切换H5对应本地track
     *
     * @param webView
     */
    public void initWebView(WebView webView, Map<String, Object> map) {
        // Differs from the one-argument initWebView by passing false instead of true as the second
        // flag, and by adding the map, converted to JSON, as extra properties.
        SensorsDataAPI.sharedInstance().showUpWebView(webView, false, transformMap2Json(map));
    }
}
