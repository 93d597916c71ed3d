/*
 * Taps and setStar both write one float, clamped to 0..5, which onDraw reads; the width is split
 * into five equal cells. A tap counts only on release, and the listener hears the new value after
 * it is stored and a redraw is requested.
 */
package com.privonia.nativ.gmimchat.chat.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Five stars in a row (drawn as dots: lit orange, unlit grey). While the view is clickable a tap
 * lights the stars up to the one tapped and reports the count; setStar shows a given count.
 */
public class RatingBar extends View {

    private static final int STAR_COUNT = 5;

    public interface OnRatingChangeListener {
        void onRatingChange(float ratingCount);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnRatingChangeListener onRatingChangeListener;
    private float star;

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.clickable});
        // The layout's clickable attribute decides whether taps rate; without it the bar is
        // clickable, so a read-only bar must set clickable to false.
        setClickable(a.getBoolean(0, true));
        a.recycle();
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        onRatingChangeListener = listener;
    }

    public void setStar(float star) {
        this.star = Math.max(0, Math.min(STAR_COUNT, star));
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isClickable()) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP && getWidth() > 0) {
            // Cell index plus one: on a 250 px bar a release at x=130 gives (int)(650/250)+1 = 3,
            // and a release at the right edge gives 6, which setStar clamps to 5.
            setStar((int) (event.getX() * STAR_COUNT / getWidth()) + 1);
            if (onRatingChangeListener != null) {
                onRatingChangeListener.onRatingChange(star);
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / (float) STAR_COUNT;
        float radius = Math.min(cell, getHeight()) * 0.35f;
        for (int i = 0; i < STAR_COUNT; i++) {
            // A star is lit while its index is below the value, so 2.5 lights three.
            paint.setColor(i < star ? Color.rgb(255, 168, 36) : Color.LTGRAY);
            canvas.drawCircle(cell * i + cell / 2, getHeight() / 2f, radius, paint);
        }
    }
}
