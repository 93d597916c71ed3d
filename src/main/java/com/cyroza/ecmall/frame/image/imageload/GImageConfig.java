/*
 * Builds one lazily created Fresco pipeline configuration on top of a given OkHttp client, and
 * loads images into SimpleDraweeView widgets. getOkHttpImagePipelineConfig sets up memory and disk
 * caches, request logging and a memory-trim hook that clears Fresco's memory caches under heavy
 * memory pressure. The load methods call Fresco.getImagePipeline and
 * Fresco.newDraweeControllerBuilder, so Fresco must already be initialised before any of them
 * runs. Each URL load may first be blocked off Wi-Fi by the static undisplayOutOffWifiNetWork
 * flag. It then takes resize options from the view's layout params when none are given, builds
 * ImageRequests through setImageRequestBuilder, and replaces the view's controller.
 */
package com.cyroza.ecmall.frame.image.imageload;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Sets;
import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.MemoryTrimmableRegistry;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.cache.DefaultEncodedMemoryCacheParamsSupplier;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.decoder.SimpleProgressiveJpegConfig;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.listener.RequestLoggingListener;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.cyroza.ecmall.frame.image.GImageUtils;

import java.util.ArrayList;

import okhttp3.OkHttpClient;

public class GImageConfig {

    /**
     * Built on the first call to getOkHttpImagePipelineConfig and then returned unchanged, so the
     * context and client passed to later calls are ignored.
     */
    private static ImagePipelineConfig sOkHttpImagePipelineConfig = null;
    /**
     * Collects every MemoryTrimmable handed to the registry built in getOkHttpImagePipelineConfig;
     * it stays null until that method first runs, so getMemoryTrimmable returns null before then.
     */
    private static ArrayList sMemoryTrimmable = null;

    /**
     * 磁盘缓存的最大大小（字节）
     */
    private static final int MAX_DISK_CACHE_SIZE = 1024 * 1024 * 40;
    /**
     * Fresco 磁盘缓存所用的子目录名
     */
    private static final String IMAGE_PIPELINE_CACHE_DIR = "gome_plus_cache";

    public static ArrayList getMemoryTrimmable() {
        return sMemoryTrimmable;
    }

    public static ImagePipelineConfig getOkHttpImagePipelineConfig(Context context, OkHttpClient okHttpClient) {
        if (null == sOkHttpImagePipelineConfig) {
            //1. set http client
            ImagePipelineConfig.Builder configBuilder = OkHttpImagePipelineConfigFactory
                    .newBuilder(context, okHttpClient);
            //2. custom cache
            configureCaches(context, configBuilder);
            configureLoggingListeners(configBuilder);
            //3. memory trim
            sMemoryTrimmable = new ArrayList();
            MemoryTrimmableRegistry registry = new MemoryTrimmableRegistry() {
                @Override
                public void registerMemoryTrimmable(MemoryTrimmable trimmable) {
                    sMemoryTrimmable.add(trimmable);
                }

                @Override
                public void unregisterMemoryTrimmable(MemoryTrimmable trimmable) {
                }
            };

            // Registered before the builder receives the registry, so this trimmable is the first
            // entry in sMemoryTrimmable.
            registry.registerMemoryTrimmable(new MemoryTrimmable() {
                @Override
                public void trim(MemoryTrimType trimType) {
                    final double suggestedTrimRatio = trimType.getSuggestedTrimRatio();
                    // Compares suggested ratios rather than the enum values, so any trim type
                    // whose ratio equals one of these three clears the caches; every other ratio
                    // does nothing.
                    if (MemoryTrimType.OnCloseToDalvikHeapLimit.getSuggestedTrimRatio() == suggestedTrimRatio
                            || MemoryTrimType.OnSystemLowMemoryWhileAppInBackground.getSuggestedTrimRatio() == suggestedTrimRatio
                            || MemoryTrimType.OnSystemLowMemoryWhileAppInForeground.getSuggestedTrimRatio() == suggestedTrimRatio) {
                        Log.e("TrimMemory", ">>>>> fresco cleanMemoryCaches");
                        // Clears only the in-memory caches; files in the disk cache configured in
                        // configureCaches are kept.
                        Fresco.getImagePipeline().clearMemoryCaches();
                    }
                }
            });
            // Must be set before build(), because the built config keeps whatever registry the
            // builder held at that moment.
            configBuilder.setMemoryTrimmableRegistry(registry);

            sOkHttpImagePipelineConfig = configBuilder.build();
        }

        return sOkHttpImagePipelineConfig;
    }

    private static void configureCaches(final Context context, ImagePipelineConfig.Builder configBuilder) {
        // The bitmap cache is sized by GBitmapMemoryCacheParamsSupplier from the application's
        // ActivityManager, and the encoded cache uses Fresco's default sizing. Disk entries go in
        // a named subfolder of the app cache directory, capped at MAX_DISK_CACHE_SIZE, which is
        // 41,943,040 bytes. RGB_565 stores 2 bytes per pixel instead of 4 and has no alpha
        // channel. Downsampling lets ResizeOptions shrink images during decoding.
        configBuilder.setBitmapMemoryCacheParamsSupplier(new GBitmapMemoryCacheParamsSupplier((ActivityManager) (context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE))))
                .setEncodedMemoryCacheParamsSupplier(new DefaultEncodedMemoryCacheParamsSupplier())
                .setMainDiskCacheConfig(
                        DiskCacheConfig
                                .newBuilder(context)
                                .setBaseDirectoryPath(context.getApplicationContext().getCacheDir())
                                .setBaseDirectoryName(IMAGE_PIPELINE_CACHE_DIR)
                                .setMaxCacheSize(MAX_DISK_CACHE_SIZE)
                                .build())
                .setDownsampleEnabled(true)
                .setBitmapsConfig(Bitmap.Config.RGB_565)
                .setProgressiveJpegConfig(new SimpleProgressiveJpegConfig());
    }

    private static void configureLoggingListeners(ImagePipelineConfig.Builder configBuilder) {
        // Attaches a RequestLoggingListener to every request made through the built pipeline.
        configBuilder.setRequestListeners(Sets.<RequestListener>newHashSet(new RequestLoggingListener()));
    }

    /**
     * FULL_FETCH lets a request go all the way to the network when the caches miss. Progressive
     * rendering pairs with the SimpleProgressiveJpegConfig set in configureCaches. A null priority
     * or null resize options leave the builder's defaults in place.
     */
    private static ImageRequestBuilder setImageRequestBuilder(
            ImageRequestBuilder imageRequestBuilder,
            Priority priority,
            ResizeOptions resizeOptions) {
        ImageRequestBuilder builder = imageRequestBuilder
                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                .setProgressiveRenderingEnabled(true);
        if (null != priority) {
            builder = builder.setRequestPriority(priority);
        }
        if (null != resizeOptions) {
            builder = builder.setResizeOptions(resizeOptions);
        }

        return builder;
    }

    /**
     * create the request of imageLoad
     */
    private static ImageRequest createImageRequestWidthUrl(String imageUrl,
                                                           Priority requestPriority,
                                                           ResizeOptions resizeOptions) {
        // Callers skip this method for empty URLs, so Uri.parse here always receives a non-empty
        // string.
        return setImageRequestBuilder(
                ImageRequestBuilder
                        .newBuilderWithSource(Uri.parse(imageUrl)),
                requestPriority,
                resizeOptions)
                .build();
    }

    /**
     * Local resources get the default priority and no resizing, since both arguments are passed as
     * null.
     */
    private static ImageRequest createImageRequestWidthLocalResource(int resourceId) {
        return setImageRequestBuilder(
                ImageRequestBuilder
                        .newBuilderWithResourceId(resourceId),
                null,
                null)
                .build();
    }

    private static PipelineDraweeControllerBuilder getControllerBuilder(final Context context,
                                                                        SimpleDraweeView simpleDraweeView) {
        // Passing the view's current controller lets the builder reuse it instead of allocating a
        // new one. Because retain-on-failure is false, a failed load does not keep showing the
        // previous image. Animations start on their own, and tap-to-retry is off.
        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
                .setRetainImageOnFailure(false)
                .setOldController(simpleDraweeView.getController())
                .setAutoPlayAnimations(true)
                .setTapToRetryEnabled(false);

        return builder;
    }

    /**
     * Inserts "_size" before the extension, e.g. "a/b.jpg" with 200 gives "a/b_200.jpg". Only URLs
     * ending in .jpg or .png change; empty or null input gives "". lastIndexOf finds the last
     * occurrence, so "x.jpg/y.jpg" becomes "x.jpg/y_200.jpg".
     */
    public static String getCompressedImageUrl(String url, int size) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        // The match is case-sensitive, so URLs ending in ".JPG" or ".jpeg" are returned unchanged.
        if (url.endsWith(".jpg")) {
            url = url.substring(0, url.lastIndexOf(".jpg"))
                    + "_" + size + ".jpg";
        } else if (url.endsWith(".png")) {
            url = url.substring(0, url.lastIndexOf(".png"))
                    + "_" + size + ".png";
        }
        return url;
    }

    /**
     * 加载本地资源 id 对应的图片
     */
    public static void load(final Context context, SimpleDraweeView sDvImage, int resourceId) {
        // This overload has no Wi-Fi gate and no resizing, so the resource is always requested.
        PipelineDraweeControllerBuilder builder = getControllerBuilder(context, sDvImage);
        builder.setImageRequest(createImageRequestWidthLocalResource(resourceId));
        sDvImage.setController(builder.build());
    }

    /**
     * @param lowerImageUrl 略缩图url，即先展示的图片，可以是压缩过的，而imageUrl是原图url
     */
    public static void load(final Context context,
                            SimpleDraweeView sDvImage,
                            String imageUrl,
                            String lowerImageUrl,
                            Priority requestPriority,
                            ResizeOptions resizeOptions,
                            boolean forceDontOutofFlow) {
        // Same as the full overload, but with no ControllerListener attached.
        load(context, sDvImage, imageUrl, lowerImageUrl, requestPriority, resizeOptions, forceDontOutofFlow, null);
    }


    /**
     * Unless forceDontOutofFlow is true, the Wi-Fi gate applies. When undisplayOutOffWifiNetWork
     * is set and the device is not on Wi-Fi, the method returns without touching the view unless
     * imageUrl is already in the bitmap memory cache or on disk. In that case the view keeps its
     * previous controller. Only imageUrl is checked for this; lowerImageUrl is not.
     */
    public static void load(final Context context,
                            SimpleDraweeView sDvImage,
                            String imageUrl,
                            String lowerImageUrl,
                            Priority requestPriority,
                            ResizeOptions resizeOptions,
                            boolean forceDontOutofFlow,
                            ControllerListener controllerListener) {
        //若不是强制加载图片
        if (!forceDontOutofFlow && undisplayOutOffWifiNetWork && !GImageUtils.isWifi(context)) {
            // 不在wifi环境
            boolean isBitmapCached = Fresco.getImagePipeline().isInBitmapMemoryCache(imageUrl == null ? Uri.parse("") : Uri.parse(imageUrl));
            //判断磁盘缓存
            // The disk check is synchronous, so a file already on disk is found here.
            boolean isDiskCached = Fresco.getImagePipeline().isInDiskCacheSync(imageUrl == null ? Uri.parse("") : Uri.parse(imageUrl));
            //判断内存和磁盘缓存
            if (!isBitmapCached && !isDiskCached) {
                //如果内存和磁盘都没有缓存，则直接返回
                return;
            }
        }
        // Resize options are taken from layout params only when both sides are positive. A 300x200
        // layout gives ResizeOptions(300, 200). MATCH_PARENT (-1), WRAP_CONTENT (-2) or 0 leave
        // them null, so the image decodes at full size.
        if (null == resizeOptions) {
            try {
                ViewGroup.LayoutParams lp = sDvImage.getLayoutParams();
                if (null != lp) {
                    int width = lp.width;
                    int height = lp.height;
                    //宽和高为正才设置
                    if (width > 0 && height > 0) {
                        resizeOptions = new ResizeOptions(width, height);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                resizeOptions = null;
            }
        }
        // The low-res and main requests share the same priority and resize options. An empty
        // lowerImageUrl means no low-res request is made.
        ImageRequest lowerImageRequest = null;
        if (!TextUtils.isEmpty(lowerImageUrl)) {
            lowerImageRequest = createImageRequestWidthUrl(lowerImageUrl, requestPriority, resizeOptions);
        }
        ImageRequest imageRequest = null;
        // For an empty imageUrl no main request is set, so the controller is built with only the
        // low-res request, if there is one.
        if (!TextUtils.isEmpty(imageUrl)) {
            imageRequest = createImageRequestWidthUrl(imageUrl, requestPriority, resizeOptions);
        }

        PipelineDraweeControllerBuilder builder = getControllerBuilder(context, sDvImage);
        if (null != lowerImageRequest) {
            builder.setLowResImageRequest(lowerImageRequest);
        }
        if (null != imageRequest) {
            builder.setImageRequest(imageRequest);
        }
        if (null != controllerListener) {
            builder.setControllerListener(controllerListener);
        }
        // Replacing the controller is the step that switches the view to the new requests; every
        // early return above skips it.
        sDvImage.setController(builder.build());
    }

    /**
     * A shorter variant with no low-res image, default priority and no force flag, so the Wi-Fi
     * gate always applies when undisplayOutOffWifiNetWork is set.
     */
    public static void load(final Context context,
                            SimpleDraweeView sDvImage,
                            String imageUrl,
                            ResizeOptions resizeOptions,
                            ControllerListener controllerListener) {
        if (undisplayOutOffWifiNetWork && !GImageUtils.isWifi(context)) {
            // 不在wifi环境
            boolean isBitmapCached = Fresco.getImagePipeline().isInBitmapMemoryCache(imageUrl == null ? Uri.parse("") : Uri.parse(imageUrl));
            //判断磁盘缓存
            boolean isDiskCached = Fresco.getImagePipeline().isInDiskCacheSync(imageUrl == null ? Uri.parse("") : Uri.parse(imageUrl));
            //判断内存和磁盘缓存
            if (!isBitmapCached && !isDiskCached) {
                //如果内存和磁盘都没有缓存，则直接返回
                return;
            }
        }
        // Uses the same layout-param rule as the other URL overload: both width and height must be
        // positive.
        if (null == resizeOptions) {
            try {
                ViewGroup.LayoutParams lp = sDvImage.getLayoutParams();
                if (null != lp) {
                    int width = lp.width;
                    int height = lp.height;
                    if (width > 0 && height > 0) {
                        resizeOptions = new ResizeOptions(width, height);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                resizeOptions = null;
            }
        }
        ImageRequest imageRequest = null;
        if (!TextUtils.isEmpty(imageUrl)) {
            // Passing null priority keeps the builder's default request priority.
            imageRequest = createImageRequestWidthUrl(imageUrl, null, resizeOptions);
        }

        PipelineDraweeControllerBuilder builder = getControllerBuilder(context, sDvImage);
        if (null != imageRequest) {
            builder.setImageRequest(imageRequest);
        }
        if (null != controllerListener) {
            builder.setControllerListener(controllerListener);
        }
        sDvImage.setController(builder.build());
    }

    /**
     * Shared by both URL load overloads. It starts as false, so no loads are blocked off Wi-Fi
     * until setUndisplayOutOffWifiNetWork(true) is called.
     */
    private static boolean undisplayOutOffWifiNetWork;      //非wifi网络情况下不显示图片
    /**
     * Takes effect on the next load call; controllers already set on views are not changed.
     */
    public static void setUndisplayOutOffWifiNetWork(boolean undisplay){
        undisplayOutOffWifiNetWork = undisplay;
    }
}
