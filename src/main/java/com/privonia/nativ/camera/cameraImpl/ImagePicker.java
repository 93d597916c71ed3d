package com.privonia.nativ.camera.cameraImpl;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

/**
 * Picks pictures (and/or videos) from the device through the system picker; the activity gets
 * back, under its request code, the extra {@code "selectItems"}: the paths of local copies of what
 * was picked. Settings are kept between calls, like the options of a picker screen.
 */
public class ImagePicker {

    public static final String EXTRA_SELECT_ITEMS = "selectItems";

    /** Shows a picked item in a view. */
    public interface ImageLoader {
        void loadImage(ImageView imageView, String path);
    }

    private static final ImagePicker INSTANCE = new ImagePicker();

    String title;
    boolean showCamera;
    boolean showImage = true;
    boolean showVideo = true;
    boolean filterGif;
    int maxCount = 1;
    boolean singleType;
    ImageLoader imageLoader;

    public static ImagePicker getInstance() {
        return INSTANCE;
    }

    public ImagePicker setTitle(String title) {
        this.title = title;
        return this;
    }

    /** Whether the camera is offered beside the gallery (where the system picker has it). */
    public ImagePicker showCamera(boolean showCamera) {
        this.showCamera = showCamera;
        return this;
    }

    public ImagePicker showImage(boolean showImage) {
        this.showImage = showImage;
        return this;
    }

    public ImagePicker showVideo(boolean showVideo) {
        this.showVideo = showVideo;
        return this;
    }

    /** Leaves GIF pictures out of the result. */
    public ImagePicker filterGif(boolean filterGif) {
        this.filterGif = filterGif;
        return this;
    }

    public ImagePicker setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    /** Pictures and videos are not returned together (the kind of the first picked item wins). */
    public ImagePicker setSingleType(boolean singleType) {
        this.singleType = singleType;
        return this;
    }

    public ImagePicker setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ImagePickerActivity.class), requestCode);
    }
}
