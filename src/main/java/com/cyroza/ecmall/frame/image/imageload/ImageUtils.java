package com.cyroza.ecmall.frame.image.imageload;

import android.content.Context;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Loads images into Fresco views.
 */
public class ImageUtils {
    private final Context context;

    private ImageUtils(Context context) {
        this.context = context;
    }

    public static ImageUtils with(Context context) {
        return new ImageUtils(context);
    }

    /** Loads a list image; targetSize is the placeholder shown until it arrives. */
    public void loadListImage(String url, SimpleDraweeView view, int placeholderRes) {
        view.getHierarchy().setPlaceholderImage(placeholderRes);
        GImageLoader.displayUrl(context, view, url);
    }
}
