/*
 * Extends Fresco's default bitmap memory cache params supplier without overriding anything, so the
 * sizes are the default supplier's.
 */
package com.cyroza.ecmall.frame.image.imageload;

import android.app.ActivityManager;

import com.facebook.imagepipeline.cache.DefaultBitmapMemoryCacheParamsSupplier;

/**
 * 已解码图片的内存缓存大小（按设备内存）
 */
public class GBitmapMemoryCacheParamsSupplier extends DefaultBitmapMemoryCacheParamsSupplier {

    public GBitmapMemoryCacheParamsSupplier(ActivityManager activityManager) {
        super(activityManager);
    }
}
