/*
 * Hosts the map web page and connects it to native code. setSource and setMapSource go through
 * initWebView, which configures settings and calls navigateTo. navigateTo merges appData,
 * inputData, userInfo and locationSearchData into one JSON object, URL-encodes it onto the page
 * address, registers the page-callable handlers and loads the page. The page's "mapConfigReady"
 * call sets mapReady. The command methods check mapReady and send typed JSON through postMessage.
 * Beacons from onBeaconDataUpdate are buffered in sBeaconList, and a one-second loop, started by
 * the page, sends the strongest of them back.
 */
package mapsdk.deep.com;

import a.a.a.a.a_2;
import a.a.a.a.d;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.Toast;

import com.cyroza.ecmall.frame.app.GFrameApp;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mapsdk.deep.com.JsBridge.BridgeHandler;
import mapsdk.deep.com.JsBridge.CallbackValue;
import mapsdk.deep.com.JsBridge.WifiListener;
import mapsdk.deep.com.SInterface.BeaconListener;
import mapsdk.deep.com.SInterface.GeoLocationListener;
import mapsdk.deep.com.entity.BaseBindMessage;
import mapsdk.deep.com.entity.BeaconStatus;
import mapsdk.deep.com.entity.Geolocation;
import mapsdk.deep.com.entity.SBeacon;
import mapsdk.deep.com.entity.SignalStatus;
import mapsdk.deep.com.entity.WifiEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class DMap extends a_2 {
    public static int WALKING_MODE = 1;
    public static int DRIVING_MODE = 0;
    /**
     * Page address used when setSource or setMapSource receives a null URL; setDefaultUrl1 and
     * setDefaultUrl2 replace it, and the change reaches only later loads.
     */
    public String DEFAULT_URL = GFrameApp.backend("https://location.mapvendor.example/mapvendor/mb/prod/index.html");
    /**
     * Beacons collected since the last tick. Every read and write locks on this list, because
     * onBeaconDataUpdate and the handler loop both touch it.
     */
    public List<SBeacon> sBeaconList = new ArrayList<SBeacon>();
    /**
     * Changed only by navigateTo when it is given a non-empty address. isAppOrigin also compares
     * geolocation requests against it.
     */
    public String appURL = DEFAULT_URL;//默认访问地址
    public Context context;
    /**
     * navigateTo compares the load's source type with this value: a match stores the code as
     * "projectCode", anything else stores it as "appCode".
     */
    public int projectCodeType = 1;
    /**
     * setMapSource always passes this type, so with the defaults (0 against 1) its code is sent as
     * "appCode".
     */
    public int mapCodeType = 0;
    /**
     * Read only in initWebSettings and appended to the system user agent. If it is still null
     * there, a fixed default token is stored and used instead.
     */
    public String userAgent = null;
    /**
     * Built by setUserInfo and added under "userInfo" to the start data of the next load.
     */
    public JSONObject userInfo = null;
    /**
     * Base of the page's start data. navigateTo writes straight into this object, so keys added by
     * one load are still present in the next.
     */
    public JSONObject appData = null;
    /**
     * Filled by setParameter and copied after inputData and userInfo, so its keys win on a name
     * clash; only "href" is written later.
     */
    public Map<String, Object> locationSearchData = new HashMap<>();

    /**
     * navigateTo replaces this with a fresh instance whenever it gets a non-empty source code,
     * which drops mapReady back to false until the new page reports ready.
     */
    public DMapSettings _dMapSettings = new DMapSettings();

    public GeoLocationListener geoLocationListener = null;
    public BeaconListener beaconListener = null;
    public CommandResult positionStatusCallBack = null;
    public CommandResult navigateLengthCallBack = null;
    /**
     * Handlers bound with bindMessage, looked up by message type when the page calls
     * "postMessage". navigateTo never clears this map, so bindings survive reloads.
     */
    public Map<String, BridgeHandler> nativeMethodMap = new HashMap<String, BridgeHandler>();

    public DMapCallback dMapCallback = null;

    private boolean getMapReady() {
        return _dMapSettings.mapReady;
    }

    public boolean isMapReady() {
        return _dMapSettings.mapReady;
    }

    /**
     * Shows nothing when no context is set.
     */
    private void showToastShortText(String text) {
        if (context == null)
            return;
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs on every setSource or setMapSource call, before navigateTo loads the page, so user
     * agent, JavaScript and storage settings are in place for the first request.
     */
    private void initWebSettings() {
        String ua = null;
        WebSettings webSettings = this.getSettings();
        ua = webSettings.getUserAgentString();
        // setMixedContentMode only exists from API 21, hence the version check.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        if (null == userAgent) {
            userAgent = "MapVendor/2.0.6";
        }
        ua = ua + " " + userAgent;

        webSettings.setUserAgentString(ua);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAppCacheEnabled(true);
        // Needs a non-null context, which every constructor sets.
        webSettings.setAppCachePath(this.context.getCacheDir().getAbsolutePath());
        webSettings.setSupportZoom(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setGeolocationEnabled(true);//定位
        this.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Grants geolocation only to the page's own origin; retain is false, so the
                // decision is not stored and the next request asks again.
                callback.invoke(origin, isAppOrigin(origin), false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        });
    }

    /**
     * Compares scheme, host and effective port of the requesting origin with appURL. For example,
     * an https appURL without a port and an https origin on the same host with an explicit port
     * 443 both resolve to 443 and match. An http origin on that host fails the scheme test.
     */
    private boolean isAppOrigin(String origin) {
        if (origin == null || appURL == null) {
            return false;
        }
        Uri target = Uri.parse(origin);
        Uri app = Uri.parse(appURL);
        if (app.getScheme() == null || !app.getScheme().equalsIgnoreCase(target.getScheme())) {
            return false;
        }
        // A missing host counts as an empty string, so two hostless URIs agree on host.
        String appHost = app.getHost() == null ? "" : app.getHost();
        String originHost = target.getHost() == null ? "" : target.getHost();
        return appHost.equalsIgnoreCase(originHost) && effectivePort(app) == effectivePort(target);
    }

    /**
     * Uri.getPort returns -1 when no port is written, so the scheme's default is used instead.
     * Schemes other than http and https stay at -1 and match only each other.
     */
    private int effectivePort(Uri uri) {
        int port = uri.getPort();
        if (port != -1) {
            return port;
        }
        if ("https".equalsIgnoreCase(uri.getScheme())) {
            return 443;
        }
        if ("http".equalsIgnoreCase(uri.getScheme())) {
            return 80;
        }
        return -1;
    }

    private void initWebViewHandler() {
        this.setDefaultHandler(new d());
    }

    /**
     * Order matters: settings and the default handler must exist before navigateTo calls loadUrl.
     */
    private void initWebView(int sourceCodeType, String appUrl, String sourceCode, Map<String, String> inputData) {

        this.initWebSettings();
        this.initWebViewHandler();
        this.navigateTo(sourceCodeType, appUrl, sourceCode, inputData);
    }

    private void unRegisterWebViewHandler() {
        unregisterAllHandler();
    }

    /**
     * Names registered here are the ones the page calls. navigateTo registers them just before
     * loadUrl so the page's first calls find them.
     */
    private void registerWebViewHandler() {

        // The listener gets the page's callback first; the one-second send loop starts even when
        // no listener is set.
        this.registerHandler("startBeaconSearch", new BridgeHandler() {
            @Override
            public void handler(String data, CommandResult callback) {
                if (beaconListener != null) {
                    beaconListener.startBeacon(callback);
                }
                startBeaconSearchRunnable();
            }
        });

        // Also empties the beacon buffer, so beacons from before the stop are not sent after a
        // restart.
        this.registerHandler("stopBeaconSearch", new BridgeHandler() {
            @Override
            public void handler(String data, CommandResult callback) {
                if (beaconListener != null) {
                    beaconListener.stopBeacon(callback);
                }
                stopBeaconSearchRunnable();
            }
        });

        this.registerHandler("startGeoLocation", new BridgeHandler() {
            @Override
            public void handler(String data, CommandResult callback) {
                if (geoLocationListener != null) {
                    geoLocationListener.startLocation(callback);
                }
            }
        });

        this.registerHandler("stopGeoLocation", new BridgeHandler() {
            @Override
            public void handler(String data, CommandResult callback) {
                if (geoLocationListener != null) {
                    geoLocationListener.stopLocation(callback);
                }
            }
        });

        // The Wi-Fi handlers ignore both the data and the page's callback.
        this.registerHandler("startWifiSearch", new BridgeHandler() {
            @Override
            public void handler(String data, CommandResult callback) {
                if (wifiListener != null) {
                    wifiListener.onStartWifi();
                }
            }
        });

        this.registerHandler("stopWifiSearch", new BridgeHandler() {
            @Override
            public void handler(String data, CommandResult callback) {
                if (wifiListener != null) {
                    wifiListener.onStopWifi();
                }
            }
        });

        // Marks the map ready, which unblocks the command methods. clearHistory removes earlier
        // pages from the back history before dMapCallback is told.
        this.registerHandler("mapConfigReady", new BridgeHandler() {
            @Override
            public void handler(String data, CommandResult callback) {
                _dMapSettings.mapReady = true;
                clearHistory();
                if (null != dMapCallback) {
                    dMapCallback.onMapReady();
                }
            }
        });

        // The reply tells the page whether a native listener exists: CallbackValue("true", null,
        // "true") if one is registered, CallbackValue(null, "false", "false") otherwise. Data
        // reaches the listener only when it is non-null.
        this.registerHandler("navigationDistanceCallBack", new BridgeHandler() {
            @Override
            public void handler(String data, CommandResult callback) {
                if (navigateLengthCallBack != null) {
                    if (null != data) {
                        navigateLengthCallBack.onCommandResult(data);
                    }
                    CallbackValue resp = new CallbackValue("true", null, "true");
                    Gson gson = new Gson();
                    callback.onCommandResult(gson.toJson(resp));
                } else {
                    CallbackValue resp = new CallbackValue(null, "false", "false");
                    Gson gson = new Gson();
                    callback.onCommandResult(gson.toJson(resp));
                }
            }
        });

        // Same reply scheme as navigationDistanceCallBack, for location-status data.
        this.registerHandler("positionStatusCallBack", new BridgeHandler() {
            @Override
            public void handler(String data, CommandResult callback) {
                if (positionStatusCallBack != null) {
                    if (null != data)
                        positionStatusCallBack.onCommandResult(data);
                    CallbackValue resp = new CallbackValue("true", null, "true");
                    Gson gson = new Gson();
                    callback.onCommandResult(gson.toJson(resp));
                } else {
                    CallbackValue resp = new CallbackValue(null, "false", "false");
                    Gson gson = new Gson();
                    callback.onCommandResult(gson.toJson(resp));
                }
            }
        });

        // data is the method name. An empty name, or one isRegisterMethod rejects, gets the
        // "false" reply.
        this.registerHandler("hasNativeMethod", new BridgeHandler() {
            @Override
            public void handler(String data, CommandResult callback) {
                if (!TextUtils.isEmpty(data)) {
                    boolean flag = isRegisterMethod(data);
                    if (flag) {
                        CallbackValue resp = new CallbackValue("true", null, "true");
                        Gson gson = new Gson();
                        callback.onCommandResult(gson.toJson(resp));
                    } else {
                        CallbackValue resp = new CallbackValue(null, "false", "false");
                        Gson gson = new Gson();
                        callback.onCommandResult(gson.toJson(resp));
                    }
                } else {
                    CallbackValue resp = new CallbackValue(null, "false", "false");
                    Gson gson = new Gson();
                    callback.onCommandResult(gson.toJson(resp));
                }
            }
        });

        // Page-to-native dispatch. The JSON body is read as a BaseBindMessage, and its type
        // selects a handler from nativeMethodMap. That handler gets the message value and the
        // page's callback, so it answers the page directly. Unknown types get no reply.
        this.registerHandler("postMessage", new BridgeHandler() {
            @Override
            public void handler(String data, CommandResult callback) {
                if (null != data) {
                    Gson gson = new Gson();
                    BaseBindMessage bindMessage = gson.fromJson(data, BaseBindMessage.class);
                    if (null != nativeMethodMap.get(bindMessage.getType())) {
                        nativeMethodMap.get(bindMessage.getType()).handler(bindMessage.getValue(), callback);
                    }
                }
            }
        });
    }

    //startRunnable
    private void startBeaconSearchRunnable() {
        // Removing first keeps repeated start calls from running two loops; the first tick comes
        // after 1000 ms.
        beaconHandler.removeCallbacks(beaconRunnable);
        beaconHandler.postDelayed(beaconRunnable, 1000);

    }

    private void stopBeaconSearchRunnable() {
        beaconHandler.removeCallbacks(beaconRunnable);
        synchronized (sBeaconList) {
            sBeaconList.clear();
        }
    }

    /**
     * Wraps the query as {"type":"etcpMsg","searchURL":param}. Returns -1 without sending when the
     * map is not ready.
     */
    private int sendCommand(String param, CommandResult callback) {
        if (!_dMapSettings.mapReady) {
            showToastShortText("map is not ready");
            return -1;
        }
        return makeDataPostMessage("etcpMsg", "searchURL", param, callback);
    }

    /**
     * Builds {"type":type} plus key:data when key is non-null. setLocationMode(2) gives
     * {"type":"setLocationMode","value":"2"}. JSONObject.put removes a key whose value is null, so
     * a null data sends only the type. A JSONException makes the return value -1, but whatever was
     * built is still posted.
     */
    private int makeDataPostMessage(final String type, final String key, final String data, CommandResult callback) {
        int result = 0;
        JSONObject jsObj = new JSONObject();
        try {
            jsObj.put("type", type);
            if (key != null)
                jsObj.put(key, data);
        } catch (JSONException e) {
            e.printStackTrace();
            result = -1;
        }
        this.postMessage(jsObj.toString(), callback);
        return result;
    }

    /**
     * Returns before changing anything when the context is null or not an Activity, so no page
     * loads.
     */
    private void navigateTo(int sourceCodeType, String appUrl, String sourceCode, Map<String, String> inputData) {
        JSONObject appDataJson;
        if (appData != null) {
            appDataJson = appData;
        } else {
            appDataJson = new JSONObject();
        }
        try {
            if (null == context) return;
            if (!(context instanceof Activity)) return;
            if (null != appUrl && appUrl.length() > 0) {
                appURL = appUrl;
            }
            // A non-empty code resets the view: it stops the current load, drops the registered
            // handlers, starts new settings with mapReady false and records the code. An empty
            // code keeps the current settings and readiness.
            if (null != sourceCode && sourceCode.length() > 0) {
                stopLoading();
                unRegisterWebViewHandler();
                _dMapSettings = new DMapSettings();
                _dMapSettings.appCode = sourceCode;
                // Example: setSource(1, url, "P1") adds "projectCode":"P1"; setMapSource(url,
                // "P1") passes 0 and adds "appCode":"P1".
                if (sourceCodeType == projectCodeType) {
                    appDataJson.put("projectCode", sourceCode);
                } else {
                    appDataJson.put("appCode", sourceCode);
                }
            }
            if (null == inputData) {
                inputData = new HashMap<>();
            }
            Iterator it = inputData.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                appDataJson.put((String) entry.getKey(), entry.getValue());
            }
            if (null != userInfo) {
                appDataJson.put("userInfo", userInfo);
            }
            // Runs after inputData and userInfo, so a parameter with the same key overwrites those
            // values.
            for (Map.Entry<String, Object> param : this.locationSearchData.entrySet()) {
                appDataJson.put(param.getKey(), param.getValue());
            }
            appDataJson.put("href", appURL);
            // URLEncoder uses form encoding, so spaces become '+'. The start data always follows a
            // literal '?', so it is the first query parameter only when appURL has no query of its
            // own.
            String urlWithArgs = appURL + "?appData=" + URLEncoder.encode(appDataJson.toString(), "UTF-8");
            registerWebViewHandler();
            loadUrl(urlWithArgs);
            SensorsDataAutoTrackHelper.loadUrl2(this, urlWithArgs);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private void sendBeaconServiceChangToWebView(int oldStatus, int newStatus) {
        JSONObject jsonObject = new JSONObject();
        // Only a new status of 1 counts as available. The reply from the page is ignored.
        boolean enableStatus = newStatus == 1 ? true : false;
        try {
            jsonObject.put("available", enableStatus);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callHandler("onBeaconServiceChange", jsonObject.toString(), new CommandResult() {
            @Override
            public void onCommandResult(String result) {

            }
        });
    }

    /**
     * Every constructor keeps the context, which toasts, the cache path and navigateTo's Activity
     * check rely on.
     */
    public DMap(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public DMap(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public DMap(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void onMapReady() {

    }

    /**
     * Returns the current instance. A load with a new source code swaps it, so a reference held
     * earlier stops reflecting readiness.
     */
    public DMapSettings getMapSettings() {
        return _dMapSettings;
    }

    //获取当前位置
    public int getCurrentPosition(CommandResult callback) {
        if (!_dMapSettings.mapReady) {
            showToastShortText("map is not ready");
            return -1;
        }
        return makeDataPostMessage("getCurrentPos", null, null, callback);
    }

    //开始定位
    public int startLocation() {
        if (!_dMapSettings.mapReady) {
            showToastShortText("map is not ready");
            return -1;
        }
        // The local flag changes before the message is sent. No callback is passed, so any reply
        // is dropped.
        _dMapSettings.enableLocation = true;
        return makeDataPostMessage("startLocation", null, null, null);
    }

    //停止定位
    public int stopLocation() {
        if (!_dMapSettings.mapReady) {
            showToastShortText("map is not ready");
            return -1;
        }
        _dMapSettings.enableLocation = false;
        return makeDataPostMessage("stopLocation", null, null, null);
    }

    //设置定位模式
    public int setLocationMode(int mode) {
        if (!_dMapSettings.mapReady) {
            showToastShortText("map is not ready");
            return -1;
        }
        _dMapSettings.locationMode = mode;
        // The mode is sent as a string, not a number.
        return makeDataPostMessage("setLocationMode", "value", "" + mode, null);
    }

    /* 初始化地图
     * 如果地图地址为null则用默认地址
     * sourceCode会附到app地址的后面
     */
    public void setMapSource(String appUrl, String sourceCode) {
        if (null != appUrl) {
            initWebView(mapCodeType, appUrl, sourceCode, null);
        } else {
            initWebView(mapCodeType, DEFAULT_URL, sourceCode, null);
        }
    }

    public void setMapSource(String appUrl, String sourceCode, Map<String, String> inputData) {
        if (null != appUrl) {
            initWebView(mapCodeType, appUrl, sourceCode, inputData);
        } else {
            initWebView(mapCodeType, DEFAULT_URL, sourceCode, inputData);
        }
    }

    //获取车位信息
    public int findParking(String floor, String parkingNumber, CommandResult callback) {
        if (!_dMapSettings.mapReady) {
            showToastShortText("map is not ready");
            return -1;
        }
        // Values go in unencoded. Floor "B2" and number "101" give
        // "type=3&floor=B2&parkingNumber=101"; bookParking sends the same message with type=1.
        return makeDataPostMessage("parkingMessage", "searchURL", "type=" + 3 + "&floor=" + floor + "&parkingNumber=" + parkingNumber, callback);
    }

    //找车
    public int findCar(String value, CommandResult callback) {
        if (!_dMapSettings.mapReady) {
            showToastShortText("map is not ready");
            return -1;
        }
        return makeDataPostMessage("findCarMessage", "value", value, callback);

    }

    //预定车位
    public int bookParking(String floor, String parkingNumber, CommandResult callback) {
        if (!_dMapSettings.mapReady) {
            showToastShortText("map is not ready");
            return -1;
        }
        return makeDataPostMessage("parkingMessage", "searchURL", "type=" + 1 + "&floor=" + floor + "&parkingNumber=" + parkingNumber, callback);
    }

    /*
     * 导航
     * */
    public int navigateToPosition(float x, float y, int floorNumber, String buildingId, String name, CommandResult callback) {
        if (!_dMapSettings.mapReady) {
            showToastShortText("map is not ready");
            return -1;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("x", x);
            jsonObject.put("y", y);
            jsonObject.put("z", floorNumber);
            jsonObject.put("buildingId", buildingId);
            jsonObject.put("name", name);
        } catch (JSONException e) {
            e.printStackTrace();
            return -1;
        }
        return makeDataPostMessage("navigateToPosition", "value", jsonObject.toString(), callback);
    }

    //etcp, 正常情况不要使用此函数
    @Deprecated
    public void postEtcpMessage(Map<String, String> param, CommandResult callback) {

        // Joins entries as "k1=v1&k2=v2" in the map's iteration order, with nothing encoded. The
        // trailing '&' is removed, and an empty map sends an empty query. The return of
        // sendCommand is discarded.
        StringBuilder query = new StringBuilder();
        Iterator it = param.entrySet().iterator();

        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            query.append(entry.getKey() + "=" + entry.getValue() + "&");
        }
        if (query.length() > 0) {
            query.deleteCharAt(query.length() - 1);
        }
        sendCommand(query.toString(), callback);
    }

    /**
     * Sends the caller's string unchanged as "value" of a navigateToPosition message.
     */
    public int navigateToPosition(String locationData, CommandResult callback) {
        if (!_dMapSettings.mapReady) {
            showToastShortText("map is not ready");
            return -1;
        }
        return makeDataPostMessage("navigateToPosition", "value", locationData, callback);
    }

    /* 设置app的数据(URL编码的JSON)
     * 解析成功，返回其中的projectCode或appCode
     * 否则返回空字符串
     */

    public String setAppData(String input) {
        try {
            String urlDecodeStr = URLDecoder.decode(input, "utf-8");
            this.appData = new JSONObject(urlDecodeStr);
        } catch (JSONException e) {
            appData = null;
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            appData = null;
            e.printStackTrace();
        }

        try {
            if (appData != null) {
                if (appData.has("projectCode")) {
                    return appData.getString("projectCode");
                }
                if (appData.has("appCode")) {
                    return appData.getString("appCode");
                }
            }
        } catch (JSONException e) {

        }

        return "";
    }

    /**
     * One value of the page's start data (appData), sent with the next setSource or setMapSource
     * load.
     */
    public void setParameter(String key, String value) {
        // Repeating a key overwrites it, and entries are never cleared, so they go with every
        // later load.
        locationSearchData.put(key, value);
    }

    /**
     * Stored as an Integer, so the start data carries a JSON number rather than a string.
     */
    public void setParameter(String key, int value) {
        locationSearchData.put(key, value);
    }

    public void setAppData(JSONObject data) {
        // A null argument keeps the current appData, unlike the string overload, which clears it
        // on failure.
        if (data != null)
            this.appData = data;
    }

    public void setUserInfo(String uid, String sourceCode, String cid, String timestamp, String nickname, String header_url) {
        // All four required values must be non-empty; otherwise a toast shows and userInfo keeps
        // its previous value.
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(sourceCode) || TextUtils.isEmpty(cid) || TextUtils.isEmpty(timestamp)) {
            Toast.makeText(context, "setUserInfo的参数不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        JSONObject json = new JSONObject();
        try {
            json.put("uid", uid);
            json.put("sourceCode", sourceCode);
            json.put("cid", cid);
            // The timestamp is stored under "secret". Nick and avatar are added only when given,
            // and the result takes effect at the next load.
            json.put("secret", timestamp);

            if (!TextUtils.isEmpty(nickname)) {
                json.put("nick", nickname);
            }

            if (!TextUtils.isEmpty(header_url)) {
                json.put("avatar", header_url);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.userInfo = json;
    }

    /**
     * Same as the six-argument version, without nick or avatar.
     */
    public void setUserInfo(String uid, String sourceCode, String cid, String timestamp) {
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(sourceCode) || TextUtils.isEmpty(cid) || TextUtils.isEmpty(timestamp)) {
            Toast.makeText(context, "setUserInfo的参数不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        JSONObject json = new JSONObject();
        try {
            json.put("uid", uid);
            json.put("sourceCode", sourceCode);
            json.put("cid", cid);
            json.put("secret", timestamp);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.userInfo = json;
    }

    public void setUserAgent(String userAgent) {
        // Read only in initWebSettings, so call this before setSource or setMapSource.
        this.userAgent = userAgent;
    }

    /**
     * 注册定位状态回调
     */
    public void registerLocationStatusEvent(CommandResult callback) {
        // Holds one callback and replaces any earlier one; while it is null the page gets the
        // "false" reply.
        this.positionStatusCallBack = callback;
    }

    public void unregisterLocationStatusEvent() {
        this.positionStatusCallBack = null;
    }

    /**
     * 注册导航剩余距离回调
     */
    public void registerNavigationDistanceEvent(CommandResult callback) {
        // Holds one callback and replaces any earlier one; while it is null,
        // navigationDistanceCallBack answers "false".
        this.navigateLengthCallBack = callback;
    }

    public void unregisterNavigationDistanceEvent() {
        this.navigateLengthCallBack = null;
    }

    /**
     * 设置url 项目编码类型
     *
     * @param sourceCodeType 0:appCode, 1: projectCode
     */
    public void setSource(int sourceCodeType, String baseUrl, String sourceCode) {
        // sourceCodeType is compared with projectCodeType, and a null address falls back to
        // DEFAULT_URL.
        if (null != baseUrl) {
            initWebView(sourceCodeType, baseUrl, sourceCode, null);
        } else {
            initWebView(sourceCodeType, DEFAULT_URL, sourceCode, null);
        }
    }

    /**
     * 设置url 项目编码类型
     *
     * @param sourceCodeType 0:appCode, 1: projectCode
     */
    public void setSource(int sourceCodeType, String baseUrl, String sourceCode, Map<String, String> inputData) {
        if (null != baseUrl) {
            initWebView(sourceCodeType, baseUrl, sourceCode, inputData);
        } else {
            initWebView(sourceCodeType, DEFAULT_URL, sourceCode, inputData);
        }
    }

    /**
     * 设置默认URL
     */
    public void setDefaultUrl1() {
        // Changes only DEFAULT_URL; the loaded appURL stays until a later load passes a null
        // address.
        DEFAULT_URL = GFrameApp.backend("https://test.mapvendor.example/mapvendor/deep/prod/index.html");
    }

    /**
     * 设置默认URL2
     */
    public void setDefaultUrl2() {
        DEFAULT_URL = GFrameApp.backend("https://location.mapvendor.example/mapvendor/deep/prod/index.html");
    }

    public void setMapReadyListener(DMapCallback pDMapCallback) {
        this.dMapCallback = pDMapCallback;
    }

    public void setGeoListener(GeoLocationListener pGeoLocationListener) {
        this.geoLocationListener = pGeoLocationListener;
    }

    public void onGpsDataUpdate(Geolocation pGeolocation) {
        // Sent without a mapReady check, and the page's reply is ignored.
        this.callHandler("onGeoLocationUpdate", new Gson().toJson(pGeolocation), new CommandResult() {
            @Override
            public void onCommandResult(String data) {

            }
        });
    }

    public void setBeaconListener(BeaconListener pBeaconListener) {
        this.beaconListener = pBeaconListener;
    }

    /**
     * Sends two notices for one change: a "bluetoothStateChanged" bindMessage carrying a boolean,
     * and an "onBeaconServiceChange" call carrying "available". Both are true only when the new
     * status is 1.
     */
    public void onBeaconStatusChange(BeaconStatus pBeaconStatus) {
        JSONObject jsObj = new JSONObject();
        try {
            jsObj.put("type", "bluetoothStateChanged");
            jsObj.put("value", (pBeaconStatus.newStatus == 1));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.postMessage(jsObj.toString(), null);

        //------- Send service changed to WebView.
        sendBeaconServiceChangToWebView(pBeaconStatus.oldStatus, pBeaconStatus.newStatus);
    }

    public void onBeaconSignalChange(SignalStatus pSignalStatus) {

    }

    public void onBeaconDataUpdate(SBeacon beacon) {
        // The lock is shared with the send loop. contains, which relies on SBeacon equality, keeps
        // duplicates out until the next tick clears the list.
        synchronized (sBeaconList) {
            if (!sBeaconList.contains(beacon)) {
                sBeaconList.add(beacon);
            }
        }
    }

    /**
     * Every command method ends here; messages reach the page through its "bindMessage" handler.
     */
    public void postMessage(String value, CommandResult callback) {
        //DeVice -> WebView
        this.callHandler("bindMessage", value, callback);
    }

    public void onWifiUpdate(List<WifiEntity> pWifiList) {
        // An empty list sends nothing.
        if (pWifiList.size() > 0) {
            this.callHandler("onWifiUpdate", new Gson().toJson(pWifiList), new CommandResult() {
                @Override
                public void onCommandResult(String data) {

                }
            });
        }
    }

    public WifiListener wifiListener = null;

    public void setWifiListener(WifiListener wifiListener) {
        this.wifiListener = wifiListener;
    }

    /**
     * 绑定供js调用的native方法
     *
     * @param type          绑定名称
     * @param bridgeHandler 处理函数
     */
    public void bindMessage(String type, BridgeHandler bridgeHandler) {
        if (null != this.nativeMethodMap) {
            this.nativeMethodMap.put(type, bridgeHandler);
        }
    }

    /**
     * 解绑供js调用的native方法
     *
     * @param type 解绑名称
     */
    public void unbindMessage(String type) {
        if (null != this.nativeMethodMap) {
            this.nativeMethodMap.remove(type);
        }
    }

    /**
     * 销毁webview
     */
    @Override
    public void destroy() {
        beaconHandler.removeCallbacks(beaconRunnable);
        this.onPause();
        this.loadUrl("about:blank");
        SensorsDataAutoTrackHelper.loadUrl2(this, "about:blank");
        this.destroyDrawingCache();
        if (this.getParent() instanceof ViewGroup) {
            ((ViewGroup) this.getParent()).removeView(this);
        }
        this.removeAllViews();
        super.destroy();
    }

    /**
     * The no-argument Handler uses the looper of the thread that builds the view, so ticks run on
     * that thread.
     */
    public Handler beaconHandler = new Handler();
    /**
     * Each tick locks the buffer, sorts it by signal strength and sends at most 50 beacons through
     * "onBeaconUpdate". It then clears the buffer and schedules itself again after 1000 ms, even
     * when nothing was sent. With 70 buffered beacons, the 50 strongest go out and the other 20
     * are dropped.
     */
    public Runnable beaconRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (sBeaconList) {
                final int maxSize = 50;//Max Beacon Batch, Update Every 1 s
                if (sBeaconList.size() > 0) {

                    try {
                        // A higher rssi sorts first, so -50 comes before -80.
                        Collections.sort(sBeaconList, new Comparator<SBeacon>() {
                            @Override
                            public int compare(SBeacon lhs, SBeacon rhs) {
                                // -- Descending order
                                return lhs.rssi < rhs.rssi ? 1 : (lhs.rssi > rhs.rssi ? -1 : 0);
                            }
                        });
                    } catch (Exception ex) {
                        new Gson().toJson(sBeaconList);
                        a.a.a.b.a_2.a.booleanValue();
                    }

                    List<SBeacon> processged = new ArrayList<SBeacon>();
                    for (int index = 0; (index < sBeaconList.size()) && (index < maxSize); ++index) {
                        processged.add(sBeaconList.get(index));
                    }
                    callHandler("onBeaconUpdate", new Gson().toJson(processged), new CommandResult() {
                        @Override
                        public void onCommandResult(String data) {

                        }
                    });
                }
                sBeaconList.clear();
                // Rescheduling inside the lock keeps the loop alive until stopBeaconSearchRunnable
                // or destroy removes it.
                beaconHandler.postDelayed(this, 1000);
            }
        }
    };

}
