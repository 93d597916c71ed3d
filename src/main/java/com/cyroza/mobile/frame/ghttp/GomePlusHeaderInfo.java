/*
 * Supplies the per-request data an HTTP layer asks for through IHeaderInfo: a user agent, a cookie
 * string, a JSON string of device and app parameters, and a map of extra headers. Cookies live in
 * one concurrent map. setCookieMap replaces it, addCookieMap and storeCookies merge into it, and
 * removeCookie deletes from it; storeCookies and removeCookie can push the rebuilt "key=value;"
 * string to an optional listener. getGParams rebuilds its JSON from device readings on every call,
 * then layers appKey and caller parameters on top. Instances come from the Builder, whose
 * constructor path requires a non-empty user agent and app key, or from the three-argument
 * constructor.
 */
package com.cyroza.mobile.frame.ghttp;

import android.content.Context;
import android.text.TextUtils;

import com.cyroza.ecmall.core.util.device.MobileDeviceUtil;
import com.cyroza.ecmall.frame.http.core.IHeaderInfo;
import com.cyroza.mobile.frame.ghttp.inter.ResCookieListener;
import com.cyroza.mobile.frame.gutils.DeviceUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 带头、cookie、GParams等等常用信息
 */
public class GomePlusHeaderInfo implements IHeaderInfo {
    /**
     * Cookie name that getSCN looks up in the cookie map.
     */
    public static final String SCN = "SCN";
    /**
     * Holds only the last value returned by getSCN; nothing else reads it.
     */
    private String scn;
    private Context mContext;
    private String userAgent;
    private HashMap<String, String> gParamsMap;
    private boolean isSign;
    /**
     * Starts empty so merges work when no cookie map was supplied; the Builder path swaps in the
     * caller's own map object when one is given.
     */
    private ConcurrentHashMap<String, String> gomeCookieMap = new ConcurrentHashMap<String, String>();
    private HashMap<String, String> gHeaderMap;
    private ResCookieListener resCookieListener;
    private String appKey;

    /**
     * Runs no checks; gParamsMap, gHeaderMap and the cookie listener stay null until set.
     */
    public GomePlusHeaderInfo(Context context, String userAgent, String appKey) {
        mContext = context;
        this.userAgent = userAgent;
        this.appKey = appKey;
    }

    public GomePlusHeaderInfo(Builder builder) {
        this.mContext = builder.mContext;
        this.userAgent = builder.userAgent;
        this.gParamsMap = builder.gParamsMap;
        this.gHeaderMap = builder.gHeaderMap;
        this.isSign = builder.isSign;
        if(builder.cookieMap != null){
            gomeCookieMap = builder.cookieMap;
        }

        if (builder.gHeaderMap != null) {
            gHeaderMap = builder.gHeaderMap;
        }
        resCookieListener = builder.resCookieListener;
        this.appKey = builder.appKey;
        // Runs after every field is assigned, so a Builder missing userAgent or appKey throws
        // NullPointerException here and no instance is returned.
        checkNotNull(userAgent,appKey);
    }

    @Override
    public String getUserAgent() {
        return userAgent;
    }

    @Override
    public boolean isGomeSign() {
        return false;
    }

    @Override
    public String getCookieInfo() {
        // Serializes the live cookie map; with no cookies this is the empty string.
        return getCookieInfo(gomeCookieMap);
    }

    @Override
    public String getGParams() {
        // Device fields are read fresh on each call. Later puts overwrite earlier keys, so an
        // "appKey" entry in gParamsMap replaces the constructor's appKey, and any device key such
        // as "network" can be overridden the same way.
        JSONObject gParams = getGParams(mContext);
        try {
            if(gParams == null){
                gParams = new JSONObject();
            }
            if (!TextUtils.isEmpty(appKey)){
                gParams.put("appKey", appKey);
            }
            if (null != gParamsMap && !gParamsMap.isEmpty()) {
                Set<String> set = gParamsMap.keySet();
                for (String key : set) {
                    gParams.put(key, gParamsMap.get(key));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return gParams == null ? "" : gParams.toString();
    }
    @Override
    public HashMap<String, String> getGHeader() {
        return gHeaderMap;
    }

    @Override
    public void setGHeader(HashMap<String, String> gHeaderMap) {
        this.gHeaderMap = gHeaderMap;
    }

    @Override
    public void storeCookies(List<String> cookies) {
        updateCookieHttpClient(cookies);
    }

    @Override
    public void setCookieMap(String cookieStr) {
        // Null or empty input leaves the current map untouched; otherwise the map is replaced, not
        // merged, so cookies missing from cookieStr are dropped. Each ';' piece splits at its
        // first '=', so "a=1; b=x=y" yields "a"→"1" and " b"→"x=y", keeping the space after ';' in
        // the key; pieces without '=' are skipped.
        if (null != cookieStr && cookieStr.length() != 0) {
            String[] arr = cookieStr.split(";");
            ConcurrentHashMap<String, String> cookieMap = new ConcurrentHashMap<String, String>(0);

            for (String pair : arr) {
                if (null != pair && pair.indexOf("=") >= 0) {
                    int len = pair.indexOf("=");
                    cookieMap.put(pair.substring(0, len), pair.substring(len + 1, pair.length()));
                }
            }

            gomeCookieMap = cookieMap;
        }
    }

    @Override
    public void addCookieMap(Map<String, String> addCookieMap) {
        if (addCookieMap != null && addCookieMap.size() > 0) {
            // Merges into the existing map, with incoming values winning on matching keys. No
            // listener is notified.
            gomeCookieMap.putAll(addCookieMap);
        }
    }

    @Override
    public String getSCN() {
        // Reads the cookie map each time and returns null when no SCN cookie is present.
        scn = gomeCookieMap.get(SCN);
        return scn;
    }

    /**
     * Strips newlines, then keeps the text only if every remaining char is printable ASCII or a
     * tab; any other control char, or any char at or above 0x7F, makes the whole value empty. For
     * example "Maker-X1\n" becomes "Maker-X1", while a model name with a non-ASCII letter becomes
     * "".
     */
    private String getValueOutCn(String header) {
        if (header == null) {
            return "";
        }
        String encodeHeader = header.replace("\n", "");
        boolean isAscii = true;
        for (int i = 0, length = encodeHeader.length(); i < length; i++) {
            char c = encodeHeader.charAt(i);
            if ((c <= 0x1F && c != '\t') || c >= 0x7F) {
                isAscii = false;
                break;
            }
        }
        return isAscii ? encodeHeader : "";
    }

    /**
     * 针对只改变部分参数而使用
     */
    @Override
    public void setGParams(HashMap<String, String> gParamsMap) {
        // Merges rather than replaces: existing keys absent from the argument are kept and
        // matching keys are overwritten; null or empty input only makes sure the map exists.
        if (this.gParamsMap == null) {
            this.gParamsMap = new HashMap<>();
        }
        if (gParamsMap != null && gParamsMap.size() > 0) {
            Set<Map.Entry<String, String>> entrySet = gParamsMap.entrySet();
            Iterator<Map.Entry<String, String>> iterator = entrySet.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> next = iterator.next();
                String key = next.getKey();
                String value = next.getValue();
                this.gParamsMap.put(key, value);
            }
        }
    }


    /**
     * 删除cookie
     */
    @Override
    public void removeCookie(String cookieKey) {
        // An empty map returns early with no notification; otherwise the listener gets the rebuilt
        // cookie string even when cookieKey was not present.
        if (null != gomeCookieMap && gomeCookieMap.size() > 0) {
            gomeCookieMap.remove(cookieKey);
            String cookieInfo = GomePlusHeaderInfo.getCookieInfo(gomeCookieMap);
            if(resCookieListener != null) {
                resCookieListener.refresh(cookieInfo);
            }
        }
    }

    private void checkNotNull(String userAgent,String appKey){
        if(userAgent == null || userAgent.length() == 0){
            throw new NullPointerException("请设置userAgent");
        }
        if(appKey == null || appKey.length() == 0){
            throw new NullPointerException("请设置appKey");
        }
    }

    /**
     * Builds "k1=v1;k2=v2;" with a trailing ';' in the map's iteration order, which is not
     * insertion order; a null or empty map gives "".
     */
    public static String getCookieInfo(ConcurrentHashMap<String, String> cookieMap) {
        StringBuilder cookieSb = new StringBuilder();
        if ((null != cookieMap) && (cookieMap.size() > 0)) {
            Set<Map.Entry<String, String>> entrySet = cookieMap.entrySet();
            Iterator<Map.Entry<String, String>> iterator = entrySet.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> next = iterator.next();
                String key = next.getKey();
                String value = next.getValue();
                cookieSb.append(key).append("=").append(value).append(";");
            }
        }
        return cookieSb.toString();
    }

    /**
     * 将cookie同步到HttpClient中.每次http请求不用再去设置Header了
     *
     * @param cookies cookie
     */
    public void updateCookieHttpClient(List<String> cookies) {
        // Each Set-Cookie line is cut at its first ';', dropping attributes, then split at its
        // first '=' only, so "sid=a=b; Path=/" stores "sid"→"a=b" and lines without '=' are
        // skipped. The listener fires once at the end, and only if some value was new or changed.
        ConcurrentHashMap<String, String> cookieMap = gomeCookieMap;
        boolean refresh = false;
        for (String setCookie : cookies) {
            String cookie = setCookie.split(";")[0];
            if (!TextUtils.isEmpty(cookie)) {
                String[] arr = cookie.split("=", 2);
                if(arr.length == 2){
                    String key = arr[0];
                    String value = arr[1];
                    // An empty map counts as a change, so the first cookie stored always triggers
                    // a notification.
                    if(cookieMap.size() == 0 || !value.equals(cookieMap.get(key))) {
                        refresh = true;
                    }
                    cookieMap.put(key, value);
                }
            }
        }
        this.gomeCookieMap = cookieMap;
        if(refresh) {
            if (resCookieListener != null) {//当cookie变化时，返回最新的cookie
                resCookieListener.refresh(getCookieInfo(cookieMap));
            }
        }
    }

    /**
     * Only phoneType goes through getValueOutCn; screen is width and height joined by '*', e.g.
     * "1080*1920". A JSONException after creation still returns the partly filled object.
     */
    public JSONObject getGParams(Context context) {
        String phoneMac = MobileDeviceUtil.getInstance(context).getMacAddress();
        String phoneImei = MobileDeviceUtil.getInstance(context).getMobileImei();
        String channelID = MobileDeviceUtil.getInstance(context).getChannalName();
        String screen = MobileDeviceUtil.getInstance(context).getScreenWidth() + "*" + MobileDeviceUtil.getInstance(context).getScreenHeight();
        String network = MobileDeviceUtil.getInstance(context).getNetType();

        String phoneType = DeviceUtil.getInstance(context).getMobileManufacturer()+"-"+MobileDeviceUtil.getInstance(context).getMobileModel();
        String system = MobileDeviceUtil.getInstance(context).getSystemVersion();

        JSONObject g = null;
        try {
            g = new JSONObject();
            g.put("phoneMac", phoneMac);
            g.put("phoneImei", phoneImei);
            g.put("channelID", channelID);
            g.put("screen", screen);
            g.put("network", network);
            g.put("phoneType",getValueOutCn(phoneType));
            g.put("system", system);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return g;
    }


    /**
     * isSign defaults to true; cookieMap and gHeaderMap stay null unless set, and a null cookieMap
     * leaves the instance with its own empty map.
     */
    public static final class Builder { //建造者模式
        private Context mContext;
        private String userAgent;
        /**
         * json 公共参数
         */
        private HashMap<String, String> gParamsMap;
        private String appKey;
        private boolean isSign = true;
        /**
         * http头中定制的header
         */
        private HashMap<String, String> gHeaderMap;

        /**
         * cookie
         */
        private ConcurrentHashMap<String, String> cookieMap;
        private ResCookieListener resCookieListener;


        public Builder(Context context) {
            mContext = context;
        }

        public Builder userAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        public Builder gParams(HashMap<String, String> gParamsMap) {
            this.gParamsMap = gParamsMap;
            return this;
        }

        public Builder appKey(String appKey){
            this.appKey = appKey;
            return this;
        }

        public Builder isSign(boolean isSign) {
            this.isSign = isSign;
            return this;
        }
        /**
         * The built instance uses this map object directly, so its later cookie changes show up in
         * the caller's map too.
         */
        public Builder cookieMap(ConcurrentHashMap<String, String> cookieMap) {
            this.cookieMap = cookieMap;
            return this;
        }

        public Builder gHeaderMap(HashMap<String, String> gHeaderMap) {
            this.gHeaderMap = gHeaderMap;
            return this;
        }
        public Builder resCookieListener(ResCookieListener resCookieListener) {
            this.resCookieListener = resCookieListener;
            return this;
        }

        /**
         * Throws NullPointerException when userAgent or appKey is null or empty.
         */
        public IHeaderInfo build() {
            return new GomePlusHeaderInfo(this);
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }
}
