package com.cyroza.im.manager.mutils.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Decoding, scaling and compressing of images sent in messages.
 */
public class ImageUtils {

    /** An image whose long side is at least this many times its short side is over-length. */
    private static final float OVER_LENGTH_RATIO = 3f;

    /** The image's size, read without decoding its pixels; null when it is not an image. */
    public static BitmapFactory.Options getBitmapOptionsNotRealLoadImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth > 0 && options.outHeight > 0 ? options : null;
    }

    /** Long side over short side; 0 when the file is not an image. */
    public static float getOverLengthImageMultiplyingPower(String path) {
        BitmapFactory.Options options = getBitmapOptionsNotRealLoadImage(path);
        if (options == null) {
            return 0;
        }
        return Math.max(options.outWidth, options.outHeight) / (float) Math.min(options.outWidth, options.outHeight);
    }

    public static boolean isOverLengthImage(String path) {
        return getOverLengthImageMultiplyingPower(path) >= OVER_LENGTH_RATIO;
    }

    /** Decodes the image with its short side brought down to at most the target (never scaled up). */
    public static Bitmap getBitmapFromFile(String path, int shortSideTarget) {
        BitmapFactory.Options bounds = getBitmapOptionsNotRealLoadImage(path);
        if (bounds == null) {
            return null;
        }
        int shortSide = Math.min(bounds.outWidth, bounds.outHeight);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (shortSide / (options.inSampleSize * 2) >= shortSideTarget) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        float scale = shortSideTarget / (float) Math.min(bitmap.getWidth(), bitmap.getHeight());
        return scale < 1 ? scaleRecycleInput(bitmap, scale) : bitmap;
    }

    /** Scales the bitmap to fit both side limits; the input is recycled when a new bitmap is made. */
    public static Bitmap extractThumbnailRecycleInput(Bitmap bitmap, int shortSideTarget, int longSideTarget) {
        int shortSide = Math.min(bitmap.getWidth(), bitmap.getHeight());
        int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        float scale = Math.min(shortSideTarget / (float) shortSide, longSideTarget / (float) longSide);
        return scale < 1 ? scaleRecycleInput(bitmap, scale) : bitmap;
    }

    private static Bitmap scaleRecycleInput(Bitmap bitmap, float scale) {
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
                Math.max(1, Math.round(bitmap.getWidth() * scale)), Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    /** The format to write for a file extension: PNG and WEBP keep theirs, all else is JPEG. */
    public static Bitmap.CompressFormat getBitmapCompressType(String postfix) {
        if ("png".equalsIgnoreCase(postfix)) {
            return Bitmap.CompressFormat.PNG;
        }
        if ("webp".equalsIgnoreCase(postfix)) {
            return Bitmap.CompressFormat.WEBP;
        }
        return Bitmap.CompressFormat.JPEG;
    }

    /**
     * Writes the bitmap to the path in the format of its extension, lowering the quality until
     * the file is at most targetKb kilobytes (or the quality reaches 10); null on failure.
     */
    public static File compressAndSaveBitmapToFile(Bitmap bitmap, String path, int targetKb) {
        if (bitmap == null) {
            return null;
        }
        Bitmap.CompressFormat format = getBitmapCompressType(FileUtils.getFilePostfixString(path));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(format, quality, out);
        while (out.size() > targetKb * 1024 && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(format, quality, out);
        }
        File file = new File(path);
        try (FileOutputStream stream = new FileOutputStream(file)) {
            out.writeTo(stream);
            return file;
        } catch (IOException e) {
            return null;
        }
    }
}
