/*
 * Static network helpers for connectivity checks, parallel AsyncTask start-up, UTF-8 decoding and
 * simple GET downloads through the GHttp singleton. Also reads the "body" parameter back out of a
 * GRequest.
 */
package com.cyroza.ecmall.frame.http.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;

import com.cyroza.ecmall.frame.http.core.GHttp;
import com.cyroza.ecmall.frame.http.core.GRequest;
import com.cyroza.ecmall.frame.http.core.GResponse;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

public class GHttpUtils {
    public static final String TAG = "GHttpUtils";

    //网络类型为空
    public static final int TYPE_NONE = -1;

    /**
     * 检测网络状态
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            // Any exception, such as a null context or a missing network-state permission, is
            // reported as no network.
            NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isConnectedOrConnecting();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 获取网络类型，无网络时返回TYPE_NONE
     */
    public static int getNetworkType(Context context) {
        // 首先判断一下网络连接状态
        if (!isNetworkAvailable(context)) {
            return TYPE_NONE;
        }
        // 获取一下实例
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeInfo = connManager.getActiveNetworkInfo();
        // Returns a ConnectivityManager type constant such as TYPE_WIFI. The second lookup can
        // still be null if the network dropped after the first check, hence the TYPE_NONE
        // fallback.
        return activeInfo != null ? activeInfo.getType() : TYPE_NONE;
    }

    /**
     * 启动异步
     */
    public static <T> void execute(AsyncTask<T, ?, ?> asyncTask, T... params) {
        int apiVersion = Build.VERSION.SDK_INT;
        if (apiVersion < 4) {
            throw new UnsupportedOperationException("This class can only be used on API 4 and newer.");
        }

        // From API 11, plain execute runs tasks one at a time on a serial executor, so the thread
        // pool is used to let several tasks run in parallel.
        if (apiVersion < 11) {
            asyncTask.execute(params);
        } else {
            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        }
    }

    public static boolean isEmptyMap(Map map){
        return map == null || map.isEmpty();
    }

    public static boolean isEmptyList(List list){
        return list == null || list.isEmpty();
    }


    public static final String stringFromBytes(byte[] bodyBytes) throws IOException {
        // Always decodes as UTF-8, whatever charset the server declared.
        return new String(bodyBytes, Charset.forName("utf-8"));
    }

    /**
     * 获取图片信息的byte[]
     * 调用此方法，请务必注意是否在UI线程，以决定是否调用同步方法
     */
    public static byte[] downloadBytesFromUrl(String url, boolean isCache) throws IOException {
        L.d(TAG, "URL:" + url);
        GRequest request = new GRequest();
        request.mUrl = url;
        // Returns the raw response bytes.
        return GHttp.getInstance().execHttp(request, isCache).mBody;
    }

    public static GResponse downloadFromUrl(String url, boolean isCache) throws IOException {
        L.d(TAG, "URL:" + url);
        GRequest request = new GRequest();
        request.mUrl = url;
        // Differs from requestByUrl only in setting isResultStream to true.
        request.isResultStream = true;
        return GHttp.getInstance().execHttp(request, isCache);
    }

    public static GResponse requestByUrl(String url, boolean isCache) throws IOException {
        L.d(TAG, "URL:" + url);
        GRequest request = new GRequest();
        request.mUrl = url;
        request.isResultStream = false;
        return GHttp.getInstance().execHttp(request, isCache);
    }

    public static String getBody(GRequest request) {
        Map<String, String> m = request.getForm();
        if (m != null) {
            if (m.containsKey("body"))
                return m.get("body");
        } else {
            String[] tempParams = request.getUrl().split("\\?");
            if (tempParams.length == 2) {
                return tempParams[1];
            }
        }
        return null;
    }
}
