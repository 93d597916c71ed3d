/*
 * Glide calls transform with a source bitmap, which is drawn through a clamped shader into a
 * pooled bitmap as a rounded rectangle. The disk cache key, equals and hashCode are all built from
 * radius and corner type, so transforms with equal settings share cached results.
 */
package com.cyroza.rtc.ui.view;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Rounds the corners of a loaded image: all four, or only the bottom two.
 */
public class GlideRoundTransform extends BitmapTransformation {

    public enum CornerType {
        ALL, BOTTOM
    }

    private final float radius;
    private final CornerType cornerType;

    public GlideRoundTransform(float radius, CornerType cornerType) {
        this.radius = radius;
        this.cornerType = cornerType;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // The result keeps the source size and ignores outWidth and outHeight; ARGB_8888 keeps the
        // alpha that leaves the cut corners transparent.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        // For BOTTOM the top strip is painted again as a plain rectangle, so only the lower
        // corners stay round: radius 20 on a 100-pixel-high image repaints rows 0 to 20.
        if (cornerType == CornerType.BOTTOM) {
            // square top corners again
            canvas.drawRect(new RectF(0, 0, width, Math.min(radius, height)), paint);
        }
        return result;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key text is the same string hashCode uses, e.g. radius 12 with ALL gives
        // GlideRoundTransform12.0ALL.
        messageDigest.update(("GlideRoundTransform" + radius + cornerType).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).radius == radius
                && ((GlideRoundTransform) o).cornerType == cornerType;
    }

    @Override
    public int hashCode() {
        return ("GlideRoundTransform" + radius + cornerType).hashCode();
    }
}
