/*
 * Image helpers that pause and resume Fresco's global pipeline to follow a list's scroll state,
 * and test whether the active network is Wi-Fi.
 */
package com.cyroza.ecmall.frame.image;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;

public class GImageUtils {

    /**
     * 通过列表的滚动状态来判断，是否停止加载图片的请求处理
     */
    public static void lazyLoad(int curScrollState, boolean isScroller, boolean isFlingScroller) {
        // Pause and resume act on the shared pipeline, so they affect every view loading through
        // Fresco. For example, settling with isFlingScroller false keeps loading, and only the
        // idle state resumes a paused pipeline.
        switch (curScrollState) {
            case RecyclerView.SCROLL_STATE_SETTLING://是惯性滑动
                if (isFlingScroller && !Fresco.getImagePipeline().isPaused()) {
                    Fresco.getImagePipeline().pause();
                }
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING://是手动滑动
                if (isScroller && !Fresco.getImagePipeline().isPaused()) {
                    Fresco.getImagePipeline().pause();
                }
                break;
            case RecyclerView.SCROLL_STATE_IDLE://停止滑动
                if (Fresco.getImagePipeline().isPaused()) {
                    Fresco.getImagePipeline().resume();
                }
                break;
        }
    }

    /**
     * 判断当前网络连接类型
     */
    public static boolean isWifi(Context context) {
        // Null context, no ConnectivityManager, no active network and any non-Wi-Fi type all
        // return false.
        if (context == null)
            return false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;
        if (connectivityManager != null) {
            networkInfo = connectivityManager.getActiveNetworkInfo();
        }
        if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }

}
