/*
 * A rounded image view whose height follows its width through a width/height ratio. The ratio and
 * the corner radius are read from XML attributes, and the ratio can also be changed with
 * setmRatio. The ratio applies only when the parent gives an exact width. For example, a width of
 * 756 with a ratio of 0.9 gives a height of (int)(840 + 0.5) = 840.
 */
package com.privonia.nativ.ad;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.makeramen.roundedimageview.RoundedImageView;

import nativ.ad.R;

public class RatioImageView extends RoundedImageView {
    private float mRatio;

    public RatioImageView(Context context) {
        this(context, null);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RatioImageView);
        // Both attributes default to 0. A ratio of 0 turns the height rule off, and a radius of 0
        // gives square corners.
        mRatio = ta.getFloat(R.styleable.RatioImageView_ratio_w_h, 0);
        int radius = ta.getDimensionPixelSize(R.styleable.RatioImageView_corner_radius, 0);
        setCornerRadius(radius);
        // The TypedArray is recycled after both values have been read.
        ta.recycle();
    }

    /**
     * Stores the new ratio and calls invalidate().
     */
    public void setmRatio(float mRatio) {
        this.mRatio = mRatio;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The rule applies only when the width is exact and the ratio is positive. Otherwise the
        // parent's height spec is passed through unchanged. Adding 0.5 before the int cast rounds
        // the height to the nearest pixel.
        if (modeWidth == MeasureSpec.EXACTLY && mRatio > 0) {
            int height = (int) (width / mRatio + 0.5f);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
