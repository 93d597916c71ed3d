/*
 * Fills a wedge inside a fixed rectangle: a straight top edge ending in a small rounded tip on the
 * chosen side, closed by a diagonal back to the opposite bottom corner. ArrowLocation picks the
 * side, and LEFT is used when it is unset. mAngleJiao sets the tip's size in pixels. Color, alpha
 * and color filter all go through one shared Paint. The rectangle and settings are fixed at
 * construction, and draw builds the outline into mPath and then fills it.
 */
package com.galrodor.app.c.view.widgets;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * 对话框
 */
public class BubbleArrowDrable extends Drawable {
    private Path mPath = new Path();
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private RectF mRect;
    /**
     * Side of the square whose inscribed oval gives the tip arc; the constructor always replaces
     * this default of 20.
     */
    private float mAngleJiao = 20;
    private ArrowLocation mArrowLocation;
    private int bubbleColor;

    public BubbleArrowDrable(RectF mRect, float mAngleJiao, int bubbleColor, ArrowLocation mArrowLocation) {
        this.mRect = mRect;
        this.mAngleJiao = mAngleJiao;
        this.mArrowLocation = mArrowLocation;
        this.bubbleColor = bubbleColor;
    }

    @Override
    public void draw(Canvas canvas) {
        mPaint.setColor(bubbleColor);

        // Any location other than RIGHT, including null, draws the left-hand shape.
        switch (mArrowLocation == null ? ArrowLocation.getDefault() : mArrowLocation) {
            case RIGHT:
                setUpRightPath(mRect, mPaint);
                break;
            case LEFT:
            default:
                setUpLeftPath(mRect, mPaint);
                break;
        }

        canvas.drawPath(mPath, mPaint);
    }

    private void setUpLeftPath(RectF mRect, Paint mPaint) {
        mPath.moveTo(mRect.right, mRect.top);
        mPath.lineTo(mRect.left + mAngleJiao, mRect.top);
        // Angles run clockwise from the x axis, so 270 is the oval's top point and a sweep of -135
        // turns counterclockwise to its lower-left point at 135 degrees; with a size of 20 the
        // oval spans left..left+20 by top..top+20 and the arc ends near (left+2.9, top+17.1),
        // after arcTo first draws a straight line to the arc start at (left+10, top).
        mPath.arcTo(new RectF(mRect.left, mRect.top, mRect.left + mAngleJiao, mRect.top + mAngleJiao), 270, -135);
        mPath.lineTo(mRect.right, mRect.bottom);
        mPath.close();
    }

    private void setUpRightPath(RectF mRect, Paint mPaint) {
        mPath.moveTo(mRect.left, mRect.top);
        mPath.lineTo(mRect.right - mAngleJiao, mRect.top);
        // Mirror of the left case: the oval sits in the top-right corner, and a sweep of +135
        // turns clockwise from its top to its lower-right point at 45 degrees before the diagonal
        // runs to the bottom-left corner.
        mPath.arcTo(new RectF(mRect.right - mAngleJiao, mRect.top, mRect.right, mRect.top + mAngleJiao), 270, 135);
        mPath.lineTo(mRect.left, mRect.bottom);
        mPath.close();
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    /**
     * {@inheritDoc}
     *
     * <p>This must be PixelFormat.UNKNOWN, TRANSLUCENT, TRANSPARENT, or
     * OPAQUE.
     */
    @Override
    public int getOpacity() {
        // Translucent because the wedge covers only part of the rectangle and the color may carry
        // its own alpha.
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * 箭头在那边，默认在左侧
     */
    public enum ArrowLocation {
        LEFT(0), RIGHT(1);

        private int mValue;

        ArrowLocation(int value) {
            mValue = value;
        }

        /**
         * Linear search over the constants by int value; any other value, for example 5, falls
         * back to LEFT.
         */
        public static ArrowLocation mapIntToValue(final int stateInt) {

            for (ArrowLocation value : ArrowLocation.values()) {
                if (stateInt == value.getIntValue()) {
                    return value;
                }
            }

            return getDefault();
        }

        public static ArrowLocation getDefault() {
            return LEFT;
        }

        public int getIntValue() {
            return mValue;
        }

    }
}
