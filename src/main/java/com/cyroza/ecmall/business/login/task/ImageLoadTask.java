/*
 * Downloads an image with Login.downloadBitmapNoSN in the background and shows it in an ImageView,
 * keeping bitmaps in one static map shared by all instances. Each static display method checks
 * that map first and starts a task only on a miss. Each builds an anonymous subclass whose onPost
 * calls the base onPost, then sets the view to the bitmap, a placeholder or an asset image. Circle
 * images use "circle:"-prefixed keys.
 */
package com.cyroza.ecmall.business.login.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.cyroza.ecmall.business.login.bean.Login;
import com.cyroza.ecmall.business.login.task.base.GLoginBaseTask;
import com.cyroza.ecmall.login.R;
import com.cyroza.mobile.frame.gutils.BitmapUtils;

import java.io.InputStream;
import java.util.HashMap;

public class ImageLoadTask extends GLoginBaseTask {
    /**
     * Shared by every instance and not cleared anywhere in this class. Keys are the url as passed
     * to a display method, or "circle:" plus that url.
     */
    private static HashMap<String, Bitmap> bitmapCache = new HashMap<>();
    private String url;

    public ImageLoadTask(Context context, boolean isLoading, String url) {
        super(context, isLoading);
        if (url.startsWith("//")) {
            this.url = "http:" + url;
        } else {
            this.url = url;
        }
    }

    @Override
    public String getServerUrl() {
        // No server URL is used, because doInBackground is replaced and downloads this.url itself.
        return null;
    }

    @Override
    protected Object doInBackground(Void... params) {
        // Replaces the base request and parse step with a direct download; the anonymous onPost
        // overrides cast their data back to Bitmap.
        return downloadBitmap(params);
    }

    protected Bitmap downloadBitmap(Void... params) {
        return Login.downloadBitmapNoSN(this.url);
    }

    public static void displayImage(final Context context, final String url, final ImageView imageView, final int placeholderHeadId) {
        // A null or empty url does nothing, and the view keeps whatever image it had.
        if (!TextUtils.isEmpty(url)) {
            Bitmap bitmap = bitmapCache.get(url);
            // On a hit the image is set at once with no task; on a miss a task starts and the view
            // is set later from onPost.
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            } else {
                new ImageLoadTask(context, false, url) {

                    @Override
                    public void onPost(boolean isSucceed, Object data, String errDesc) {
                        showLoadedBitmap(isSucceed, (Bitmap) data, errDesc);
                    }

                    public void showLoadedBitmap(boolean isSucceed, Bitmap data, String errDesc) {
                        super.onPost(isSucceed, data, errDesc);
                        // The placeholder is used only when the download gave null and
                        // placeholderHeadId is non-zero. With id 0, setImageBitmap(null) clears
                        // the view, and a null cache entry reads as a miss on the next call.
                        if (data == null && placeholderHeadId != 0) {
                            imageView.setImageResource(placeholderHeadId);
                        } else {
                            imageView.setImageBitmap(data);
                            ImageLoadTask.bitmapCache.put(url, data);
                        }
                    }
                }.exec();
            }
        }
    }

    public static void displayImageOrAsset(final Context context, final String url, final ImageView imageView, final String assetsPath) {
        if (!TextUtils.isEmpty(url)) {
            Bitmap bitmap = bitmapCache.get(url);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            } else {
                new ImageLoadTask(context, false, url) {

                    @Override
                    public void onPost(boolean isSucceed, Object data, String errDesc) {
                        showLoadedBitmapOrAsset(isSucceed, (Bitmap) data, errDesc);
                    }

                    public void showLoadedBitmapOrAsset(boolean isSucceed, Bitmap data, String errDesc) {
                        super.onPost(isSucceed, data, errDesc);
                        // Any exception from opening or decoding the asset is dropped, leaving the
                        // view as it was.
                        try {
                            // When the download fails and assetsPath is set, the asset is decoded
                            // and shown instead; the stream is closed in finally even if decoding
                            // throws.
                            if (data == null && !TextUtils.isEmpty(assetsPath)) {
                                InputStream in = context.getResources().getAssets().open(assetsPath);
                                Bitmap loacal;
                                try {
                                    loacal = BitmapFactory.decodeStream(in);
                                } finally {
                                    in.close();
                                }
                                imageView.setImageBitmap(loacal);
                                ImageLoadTask.bitmapCache.put(url, data);
                            } else {
                                imageView.setImageBitmap(data);
                                ImageLoadTask.bitmapCache.put(url, data);
                            }
                        } catch (Exception e) {
                        }
                    }
                }.exec();
            }
        }
    }

    public static void displayCircleImage(final Context context, final String url, final ImageView imageView, final int placeholderHeadId) {
        if (!TextUtils.isEmpty(url)) {
            // Looks up only the clipped version, so a plain bitmap cached for the same url by
            // displayImage is not reused here.
            Bitmap bitmap = bitmapCache.get("circle:" + url);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            } else {
                new ImageLoadTask(context, false, url) {

                    @Override
                    public void onPost(boolean isSucceed, Object data, String errDesc) {
                        showLoadedCircleBitmap(isSucceed, (Bitmap) data, errDesc);
                    }

                    public void showLoadedCircleBitmap(boolean isSucceed, Bitmap data, String errDesc) {
                        super.onPost(isSucceed, data, errDesc);
                        // On failure it uses placeholderHeadId if non-zero, otherwise
                        // third_login_load_icon, converted to a Bitmap and clipped to a circle. If
                        // conversion or clipping yields null, the icon resource is set unclipped.
                        // Nothing is cached on this path, so the next call downloads again.
                        if (data == null) {
                            Bitmap placeHolderHeadResource = null;
                            if (placeholderHeadId != 0) {
                                placeHolderHeadResource = BitmapUtils.getBitmap(context.getResources().getDrawable(placeholderHeadId));
                            } else {
                                placeHolderHeadResource = BitmapUtils.getBitmap(context.getResources().getDrawable(R.drawable.third_login_load_icon));
                            }
                            if (placeHolderHeadResource != null) {
                                Bitmap finalPlaceHolderHead = BitmapUtils.clipCircleBitmap(placeHolderHeadResource);
                                if (finalPlaceHolderHead != null) {
                                    imageView.setImageBitmap(finalPlaceHolderHead);
                                } else {
                                    imageView.setImageResource(R.drawable.third_login_load_icon);
                                }
                                // The source is recycled after clipping, whether or not the clip
                                // succeeded.
                                placeHolderHeadResource.recycle();
                            } else {
                                imageView.setImageResource(R.drawable.third_login_load_icon);
                            }
                        } else {
                            Bitmap finalBitmap = BitmapUtils.clipCircleBitmap(data);
                            if (finalBitmap != null) {
                                imageView.setImageBitmap(finalBitmap);
                                // Only the circle version is cached, under its own key so the other
                                // display methods do not get a round image for this url.
                                ImageLoadTask.bitmapCache.put("circle:" + url, finalBitmap);
                            } else {
                                imageView.setImageResource(R.drawable.third_login_load_icon);
                            }
                            // The downloaded bitmap is recycled even when clipping returned null
                            // and the fallback icon was shown.
                            data.recycle();
                        }
                    }
                }.exec();
            }
        }
    }
}
