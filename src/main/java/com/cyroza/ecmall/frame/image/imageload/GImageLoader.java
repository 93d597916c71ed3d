/*
 * Two static entry points load a URL into a SimpleDraweeView; the short form passes null resize
 * options and a null listener, and both hand the work to GImageConfig.load.
 */
package com.cyroza.ecmall.frame.image.imageload;

import android.content.Context;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;

/**
 * 网络图片显示到SimpleDraweeView（GImageConfig加载）
 */
public class GImageLoader {

    public static void displayUrl(Context context, SimpleDraweeView draweeView, String url) {
        displayUrl(context, draweeView, url, null, null);
    }

    /**
     * A null resizeOptions or controllerListener is passed on unchanged; GImageConfig.load decides
     * what it means.
     */
    public static void displayUrl(Context context, SimpleDraweeView draweeView, String url,
                                  ResizeOptions resizeOptions, ControllerListener controllerListener) {
        GImageConfig.load(context, draweeView, url, resizeOptions, controllerListener);
    }
}
