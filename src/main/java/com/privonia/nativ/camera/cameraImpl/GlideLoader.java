/*
 * Lets ImagePicker show a picked item by loading its path into the view through Glide, tied to the
 * view's context.
 */
package com.privonia.nativ.camera.cameraImpl;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Shows picked items with Glide.
 */
public class GlideLoader implements ImagePicker.ImageLoader {

    @Override
    public void loadImage(ImageView imageView, String path) {
        Glide.with(imageView.getContext()).load(path).into(imageView);
    }
}
