/*
 * Static Android helpers for web-page screens. They map permission keywords to platform
 * permissions, check connectivity, convert dp to px, and slide a title bar in or out by animating
 * its negative top margin. They also downsample and recompress images to a size limit and copy
 * text to the clipboard. No state is shared between calls.
 */
package com.cyroza.mcp.wap.util;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.cyroza.mcp.wap.R;
import com.cyroza.mcp.wap.plugin.bean.title.RightMenu;
import com.cyroza.mcp.wap.view.GWapTitleControllerImpl;
import com.cyroza.mobile.widget.titlebar.TitleBar;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;

public class GWapUtils {

    private static final String TAG = "GWapUtils";

    /**
     * Edits source in place, dropping every menu whose type appears in des; removal goes through
     * the iterator so the loop does not fail while the list changes.
     */
    public static void deleteRightMenu(List<RightMenu> source, List<String> des) {
        for (Iterator<RightMenu> it = source.iterator(); it.hasNext(); ) {
            RightMenu current = it.next();
            if (des.contains(current.type)) {
                it.remove();
            }
        }
    }

    public static String stringToLower(String s) {
        // A null input is returned as null instead of throwing.
        return s == null ? s : s.trim().toLowerCase();
    }

    /**
     * The keyword is trimmed and lower-cased before matching, so " Camera " maps to CAMERA;
     * "photo" and "storage" share one permission, and null or unknown keywords give null.
     */
    public static String getPermissionItem(String s) {
        String keyword = s == null ? null : s.trim().toLowerCase();
        if (keyword == null) {
            return null;
        } else if ("contact".equalsIgnoreCase(keyword)) {
            return Manifest.permission.READ_CONTACTS;
        } else if ("camera".equalsIgnoreCase(keyword)) {
            return Manifest.permission.CAMERA;
        } else if ("photo".equalsIgnoreCase(keyword) ||
                "storage".equalsIgnoreCase(keyword)) {
            return Manifest.permission.WRITE_EXTERNAL_STORAGE;
        } else if ("location".equalsIgnoreCase(keyword)) {
            return Manifest.permission.ACCESS_COARSE_LOCATION;
        } else if ("calendar".equalsIgnoreCase(keyword)) {
            return Manifest.permission.WRITE_CALENDAR;
        } else {
            return null;
        }
    }

    /**
     * 将一个view的背景色设置为透明色
     * @param view
     * @param r
     */
    public static void transparentViewBg(View view, Resources r) {
        view.setBackgroundColor(r.getColor(android.R.color.transparent));
    }

    /**
     * Only a URL whose scheme does not start with "http" yields its host, so http and https both
     * give null; a string the URL parser rejects is caught and also gives null.
     */
    public static String getResIconHost(String favicon) {
        try {
            URL url = new URL(favicon);
            String protocol = url.getProtocol();
            if (protocol.startsWith("http")) {
                return null;
            }
            return url.getHost();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 判断app是否联网
     *
     * @param context
     * @return
     */
    public static boolean isNetAvailable(Context context) {
        // A null context counts as offline.
        if (context == null) {
            return false;
        }
        boolean isConnect = false;
        try {
            ConnectivityManager manager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing service or no active network both mean offline; any exception is logged
            // and also leaves the result false.
            NetworkInfo networkInfo = manager != null ? manager.getActiveNetworkInfo() : null;
            isConnect = networkInfo != null && networkInfo.isAvailable();
        } catch (Exception e) {
            Log.e("NetUtils", e.toString());
        }
        return isConnect;
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive results to the nearest pixel: 10dp at
        // density 2.75 is 27.5, plus 0.5 gives 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 控制滑动的距离 Function
     *
     * @param time 动画时间 ms
     */
    public static void showTitleBar(int time, final TitleBar titleBar,
                                    final GWapTitleControllerImpl.TitleBarStatusInter statusInter) {
        // Returns early if the bar is already visible, so repeated calls do not restart the slide.
        if (titleBar.getVisibility() == View.VISIBLE) {
            return;
        }
        final int statusHeight =
                titleBar.getResources().getDimensionPixelSize(R.dimen.wap_title_bar_title_height);
        // Runs from the full bar height down to 0; with the top margin set to minus this value,
        // the bar starts fully above its slot and slides down to margin 0.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(statusHeight, 0);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                ViewGroup.MarginLayoutParams params =
                        (ViewGroup.MarginLayoutParams) titleBar.getLayoutParams();
                params.setMargins(0, -value, 0, 0);
                titleBar.setLayoutParams(params);
                if (statusInter != null) {
                    // Each frame's offset is passed on so the listener can move other content in
                    // step.
                    statusInter.onAnimatedValueUpdate(value);
                }
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The bar is made visible at the start so the slide is seen; the end callback is
                // invoked once the slide finishes.
                titleBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (statusInter != null) {
                    statusInter.onAnimationEnd();
                }
            }
        });
        valueAnimator.setDuration(time);
        valueAnimator.start();
    }

    /**
     * 根据值进行滑动 Function
     *
     * @param time 动画时间 ms
     */
    public static void hideTitleBar(int time, final TitleBar titleBar,
                                    final GWapTitleControllerImpl.TitleBarStatusInter statusInter) {

        // Returns early if the bar is already gone, so a second hide is a no-op.
        if (titleBar.getVisibility() == View.GONE) {
            return;
        }

        final int statusHeight =
                titleBar.getResources().getDimensionPixelSize(R.dimen.wap_title_bar_title_height);
        // Runs from 0 up to the bar height, pulling the bar up by a growing negative top margin
        // until it is fully out of view.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, statusHeight);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                ViewGroup.MarginLayoutParams params =
                        (ViewGroup.MarginLayoutParams) titleBar.getLayoutParams();
                params.setMargins(0, -value, 0, 0);
                titleBar.setLayoutParams(params);
                if (statusInter != null) {
                    statusInter.onAnimatedValueUpdate(value);
                }
            }
        });

        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // GONE is set only after the slide ends, so the bar stays visible while it moves.
                titleBar.setVisibility(View.GONE);
                if (statusInter != null) {
                    statusInter.onAnimationEnd();
                }
            }
        });
        valueAnimator.setDuration(time);
        valueAnimator.start();
    }

    /**
     * 初始化一个title功能区
     *
     * @param view
     */
    public static void initTitleMenu(View view) {
        Resources resources = view.getResources();
        // Applies the same horizontal padding on both sides with no vertical padding, and a
        // minimum width, both taken from dimension resources.
        int padding =
                (int) resources.getDimension(R.dimen.wap_title_bar_btn_padding);
        view.setPadding(padding, 0, padding, 0);
        int minWidth = (int) resources.getDimension(R.dimen.wap_title_bar_width);
        view.setMinimumWidth(minWidth);
    }

    /**
     * 按最大值压缩图片
     *
     * @param filePath 图片路径
     * @param maxSizeKb 图片最大值
     * @return 压缩后的二进制数组
     */
    public static byte[] compressBitmap(String filePath, int maxSizeKb) {

        // Decodes a downsampled bitmap, turns it upright by its stored rotation, then encodes JPEG
        // at falling quality until it fits maxSizeKb or quality gets too low.
        Log.i(TAG, "图片处理开始..");

        // 按分辨率压缩
        Bitmap bitmap = compressByResolution(filePath, 1024, 720);


        // 读取图片的旋转角度
        int degree = PictureUtils.readPictureDegree(filePath);
        // Rotation runs only for a positive angle, so upright images are left as decoded.
        if (degree > 0) {
            bitmap = PictureUtils.rotateBitmap(bitmap, degree);
        }

        // A failed decode reaches this point as null, and the method then returns null instead of
        // bytes.
        if (bitmap == null) {
            Log.i(TAG, "bitmap 为空");
            return null;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The first encode uses full quality, so images that already fit are never degraded.
        int quality = 100;
        // 按质量压缩
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);

        Log.i(TAG, "图片分辨率压缩后：" + (baos.toByteArray().length / 1024) + "KB");

        // Each round lowers quality by a step chosen from the current size. For example, with a
        // 200KB limit, 1200KB drops quality from 100 to 40, and if the result is 300KB the next
        // round drops it to 30.
        while (baos.toByteArray().length > maxSizeKb * 1024) {
            quality = quality - setSubstractSize(baos.toByteArray().length / 1024);
            // The loop stops before encoding once quality would reach 5 or below, so the buffer
            // keeps the last encode, which may still be over the limit.
            if (quality <= 5) {
                break;
            }
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            Log.i(TAG, "图片压缩后：" + (baos.toByteArray().length / 1024) + "KB");
        }

        Log.i(TAG, "图片处理完成：" + (baos.toByteArray().length / 1024) + "KB");
        // The bytes are copied out before the stream is closed and the bitmap is recycled.
        byte[] byteArray = baos.toByteArray();
        try {
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (bitmap != null) {
            // The bitmap is recycled here, so the caller receives only the encoded bytes.
            bitmap.recycle();
        }
        return byteArray;
    }

    /**
     * 按分辨率进行压缩
     *
     * @param filePath 路径
     * @return bitmap
     */
    private static Bitmap compressByResolution(String filePath, int maxX, int maxY) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // The first decode reads only the width and height, so no pixel memory is allocated.
        newOpts.inJustDecodeBounds = true;// 只读边,不读内容
        BitmapFactory.decodeFile(filePath, newOpts);
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        // Integer ratios per axis, and the smaller one is used: 4000x3000 against 1024x720 gives 3
        // and 4, so the sample size is 3. BitmapFactory rounds a sample size that is not a power
        // of two down to one.
        int xRatio = w / maxX;
        int yRatio = h / maxY;
        // 取两个方向上较小的比例，至少为1
        int be = xRatio >= yRatio ? yRatio : xRatio;
        // Images smaller than the bounds give a ratio of 0, which is raised to 1 so they decode at
        // full size.
        if (be < 1) {
            be = 1;
        }
        Log.i(TAG, "图片分辨率压缩比例：" + be);
        newOpts.inSampleSize = be;// 设置采样率
        newOpts.inJustDecodeBounds = false;// 读取图片内容
        return BitmapFactory.decodeFile(filePath, newOpts);
    }

    /**
     * 设置图片质量
     * @param size
     * @return
     */
    private static int setSubstractSize(int size) {
        // Larger images take bigger quality steps: above 1000KB by 60, above 750KB by 40, above
        // 500KB by 20, otherwise by 10.
        int substractSize;
        if (size > 1000) {
            substractSize = 60;
        } else if (size > 750) {
            substractSize = 40;
        } else if (size > 500) {
            substractSize = 20;
        } else {
            substractSize = 10;
        }

        return substractSize;
    }

    /**
     * 将文本复制到粘贴板
     * @param context
     * @param text
     */
    public static void copyStringToClipboard(Context context, String text) {
        // Null or empty text leaves the clipboard unchanged.
        if (TextUtils.isEmpty(text)) {
            return;
        }

        ClipboardManager manager = (ClipboardManager)
                context.getSystemService(Context.CLIPBOARD_SERVICE);

        // API 11 and later use ClipData; older devices fall back to the plain-text setter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ClipData clip = ClipData.newPlainText(null, text);
            manager.setPrimaryClip(clip);
        } else {
            //noinspection deprecation
            manager.setText(text);
        }
    }

    public static int getTime(int currentTime, int time) {
        // Any positive currentTime wins; zero or a negative value falls back to time.
        return currentTime > 0 ? currentTime : time;
    }
}
