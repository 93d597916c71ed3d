/*
 * Image view that scales its drawable to cover the padded area and keeps the image's bottom edge
 * visible, cropping the excess from the top or the right. Both constructors set the matrix scale
 * type so the matrix built in setFrame is used.
 */
package com.cyroza.mcp.wap.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageViewBottomCrop extends ImageView {
    public ImageViewBottomCrop(Context context) {
        super(context);
        setScaleType(ImageView.ScaleType.MATRIX);
    }

    public ImageViewBottomCrop(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setScaleType(ImageView.ScaleType.MATRIX);
    }

    // Scales the image to cover the view and keeps its bottom part visible.
    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        if (getDrawable() == null) {
            return super.setFrame(l, t, r, b);
        }
        Matrix imageMatrix = getImageMatrix();
        int measuredWidth = (getMeasuredWidth() - getPaddingLeft()) - getPaddingRight();
        int measuredHeight = (getMeasuredHeight() - getPaddingTop()) - getPaddingBottom();
        int intrinsicWidth = getDrawable().getIntrinsicWidth();
        int intrinsicHeight = getDrawable().getIntrinsicHeight();
        float scale;
        // Compares aspect ratios by cross-multiplying. A relatively wider image scales to the
        // height, otherwise it scales to the width.
        if (intrinsicWidth * measuredHeight > measuredWidth * intrinsicHeight) {
            scale = (float) measuredHeight / (float) intrinsicHeight;
        } else {
            scale = (float) measuredWidth / (float) intrinsicWidth;
        }
        // The source rect is the image's bottom-left region of view size / scale. For example, a
        // 100x200 image in a 100x100 view gives scale 1 and source (0, 100, 100, 200): the bottom
        // half is shown.
        imageMatrix.setRectToRect(new RectF(0.0f, intrinsicHeight - (measuredHeight / scale), measuredWidth / scale, intrinsicHeight), new RectF(0.0f, 0.0f, measuredWidth, measuredHeight), Matrix.ScaleToFit.FILL);
        setImageMatrix(imageMatrix);
        return super.setFrame(l, t, r, b);
    }
}
