/*
 * Fills a speech-bubble tail inside a fixed rectangle: a straight top edge, a rounded tip at the
 * top-left or top-right corner, and a diagonal back to the opposite bottom corner. Each draw
 * rebuilds the path from the constructor's values and fills it with a paint whose alpha combines
 * the color's own alpha with the one from setAlpha.
 */
package com.privonia.nativ.gmimchat.chat.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * 带尖角的气泡背景
 */
public class BubbleArrowDrable extends Drawable {

    private Path mPath = new Path();
    private RectF mRect;
    private Paint mPaint;
    /**
     * Side of the square holding the rounded tip, which also sets how far in from the side edge
     * the tip starts; the constructor always replaces the 20.
     */
    private float mAngleJiao = 20;
    private ArrowLocation mArrowLocation;
    private int bubbleColor;
    private int mAlpha = 255;

    public BubbleArrowDrable(RectF mRect, float mAngleJiao,int bubbleColor, ArrowLocation mArrowLocation) {
        this.mRect = mRect;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.mAngleJiao =mAngleJiao;
        this.mArrowLocation = mArrowLocation;
        this.bubbleColor = bubbleColor;
    }
    public enum ArrowLocation {
        LEFT(0), RIGHT(1);

        /**
         * Unknown codes fall back to LEFT, so 1 gives RIGHT and any other value, such as 5, gives
         * LEFT.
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

        private int mValue;

        ArrowLocation(int value) {
            mValue = value;
        }

        public int getIntValue() {
            return mValue;
        }
    }
    @Override
    public void draw(Canvas canvas) {
        // Color is reapplied on each draw, and its alpha byte is scaled by the value from setAlpha.
        mPaint.setColor(bubbleColor);
        // A color with alpha byte 128 and setAlpha(128) gives 128*128/255 = 64.
        mPaint.setAlpha((bubbleColor >>> 24) * mAlpha / 255);
        // rebuild the path on every draw instead of appending to the previous one
        mPath.reset();
        switch (mArrowLocation){
            case LEFT:
                setUpLeftPath(mRect,mPaint);
                break;
            case RIGHT:
                setUpRightPath(mRect,mPaint);
                break;
        }

        canvas.drawPath(mPath,mPaint);
    }

    private void setUpLeftPath(RectF rect, Paint paint) {
        mPath.moveTo(rect.right,rect.top);
        mPath.lineTo(rect.left + mAngleJiao,rect.top);
        // For rect (0,0,100,50) and tip size 20, arcTo first lines to the oval's top at (10,0),
        // then sweeps 135 degrees counterclockwise round a radius-10 circle centred (10,10),
        // ending near (2.9,17.1).
        mPath.arcTo(new RectF(rect.left, rect.top,rect.left+mAngleJiao,rect.top + mAngleJiao), 270, -135);
        mPath.lineTo(rect.right, rect.bottom);
        mPath.close();
    }

    private void setUpRightPath(RectF rect, Paint paint) {
        mPath.moveTo(rect.left,rect.top);
        mPath.lineTo(rect.right - mAngleJiao,rect.top);
        // Mirror of the left path: the positive sweep runs clockwise over the right side of the
        // tip's square.
        mPath.arcTo(new RectF(rect.right - mAngleJiao, rect.top,rect.right,rect.top + mAngleJiao), 270, 135);
        mPath.lineTo(rect.left, rect.bottom);
        mPath.close();
    }

    @Override
    public void setAlpha(int alpha) {
        mAlpha = alpha;
        // draw overwrites the paint's alpha, so only mAlpha carries over.
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        //translucent
        return PixelFormat.TRANSLUCENT;
    }
}
