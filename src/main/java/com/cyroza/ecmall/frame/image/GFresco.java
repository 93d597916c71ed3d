/*
 * Static helpers around Fresco for clearing caches, showing remote images in a SimpleDraweeView
 * through GImageLoader, fetching decoded bitmaps for a subscriber, and showing local files. Every
 * public displayImage overload fills in defaults and calls the private ten-argument version, which
 * picks resizing from width and height and delegates to GImageLoader.displayUrl. Local-file
 * loading builds its own Fresco controller and leaves the view untouched when the path is empty or
 * the file is missing.
 */
package com.cyroza.ecmall.frame.image;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.cyroza.ecmall.frame.image.imageload.GImageLoader;

import java.io.File;

public class GFresco {

    /**
     * 清除内存缓存
     */
    public static void clearMemoryCache() {
        Fresco.getImagePipeline().clearMemoryCaches();
    }

    /**
     * 清除磁盘缓存
     */
    public static void clearDiskCache() {
        Fresco.getImagePipeline().clearDiskCaches();
    }

    /**
     * 清除所有缓存
     */
    public static void clearAllCache() {
        Fresco.getImagePipeline().clearCaches();
    }

    /**
     * @param isSmallImage 是否为小图
     */
    public static void displayImage(Context context, String url, SimpleDraweeView draweeView, boolean isSmallImage) {
        // Chains through the placeholder overload with -1 for the placeholder and a size of 0 by
        // 0, so the image is not resized.
        displayImage(context, url, draweeView, -1, isSmallImage);
    }

    public static void displayImage(Context context, String url, SimpleDraweeView draweeView, ControllerListener controllerListener, boolean isSmallImage) {
        displayImage(context, url, draweeView, -1, controllerListener, isSmallImage);
    }

    public static void displayImage(Context context, String url, SimpleDraweeView draweeView, int placeHolder, boolean isSmallImage) {
        displayImage(context, url, draweeView, placeHolder, placeHolder, placeHolder, 0, 0, null, isSmallImage);
    }

    public static void displayImage(Context context, String url, SimpleDraweeView draweeView, int placeHolder, ControllerListener controllerListener, boolean isSmallImage) {
        displayImage(context, url, draweeView, placeHolder, placeHolder, placeHolder, 0, 0, controllerListener, isSmallImage);
    }

    public static void displayImage(Context context, String url, SimpleDraweeView draweeView, int placeHolder, int width, int height, boolean isSmallImage) {
        displayImage(context, url, draweeView, placeHolder, placeHolder, placeHolder, width, height, null, isSmallImage);
    }

    public static void displayImage(Context context, String url, SimpleDraweeView draweeView, int width, int height, ControllerListener controllerListener) {
        // The overloads that take only a size always pass isSmallImage as true.
        displayImage(context, url, draweeView, -1, -1, -1, width, height, controllerListener, true);
    }

    public static void displayImage(Context context, String url, SimpleDraweeView draweeView, int width, int height) {
        displayImage(context, url, draweeView, -1, -1, -1, width, height, null, true);
    }

    public static void displayImage(Context context, String url, SimpleDraweeView draweeView, ControllerListener controllerListener, int placeHolder, int width, int height, boolean isSmallImage) {
        displayImage(context, url, draweeView, placeHolder, placeHolder, placeHolder, width, height, controllerListener, isSmallImage);
    }

    /**
     * @param placeHolder 占位图
     * @param failCode 获取图片失败默认显示
     * @param width 缩放宽度，width和height都不大于0时不缩放
     * @param height 缩放高度
     * @param controllerListener 监听
     */
    private static void displayImage(Context context,
                                     String url,
                                     SimpleDraweeView draweeView,
                                     int placeHolder, int emptyCode, int failCode, int width, int height,
                                     ControllerListener controllerListener, boolean isSmallImage) {
        // Resizes when either side is positive: width 200 and height 0 still passes
        // ResizeOptions(200, 0).
        if (width > 0 || height > 0) {
            GImageLoader.displayUrl(context, draweeView, url, new ResizeOptions(width, height), controllerListener);
        } else {
            // The cast selects the displayUrl overload that takes ResizeOptions when passing null.
            GImageLoader.displayUrl(context, draweeView, url, (ResizeOptions) null, controllerListener);
        }
    }

    /**
     * @param subscriber 加载监听，在ui线程回调
     */
    public static void loadImage(Context context, String uri, BaseBitmapDataSubscriber subscriber) {
        // An empty uri returns at once, so the subscriber is never called.
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(uri))
                .build();

        // The pipeline is asked for a decoded image with no caller context.
        DataSource<CloseableReference<CloseableImage>>
                dataSource = ImagePipelineFactory.getInstance().getImagePipeline().fetchDecodedImage(request, null);
        dataSource.subscribe(subscriber, UiThreadImmediateExecutorService.getInstance());//在ui线程监听图片加载的状态
    }

    /**
     * 加载本地图片
     */
    public static void loadImageByFilePath(Context context, String filePath, SimpleDraweeView simpleDraweeView) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        File imageFile = new File(filePath);
        // A missing file leaves the view showing whatever it had before.
        if (!imageFile.exists()) {//文件不存在返回
            return;
        }
        Uri rawUri = Uri.fromFile(imageFile);

        // Auto-play lets animated local files start playing once loaded.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setUri(rawUri)
                .build();

        simpleDraweeView.setController(controller);
    }

    /**
     * 加载本地图片
     */
    public static void loadImageByFilePath(Context context, String filePath, SimpleDraweeView simpleDraweeView,
                                           int reqWidth, int reqHeight, ControllerListener controllerListener) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        File imageFile = new File(filePath);
        if (!imageFile.exists()) {//文件不存在返回
            return;
        }
        Uri rawUri = Uri.fromFile(imageFile);

        // Resize options are applied as given, without the greater-than-zero check that
        // displayImage uses.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(rawUri).setResizeOptions(new ResizeOptions(reqWidth, reqHeight)).build();

        // setImageRequest is called after setUri, so the resized request is the one the controller
        // loads; the listener may be null.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setUri(rawUri)
                .setImageRequest(request)
                .setControllerListener(controllerListener)
                .build();

        simpleDraweeView.setController(controller);
    }
}
