/*
 * Animates three dots by moving a lit index forward on a repeating 400 ms post and redrawing each
 * step. The cycle starts when the view is attached and lasts until stopPolling or detachment.
 */
package com.cyroza.rtc.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The waiting dots of a tile: three dots, one lit after the other while the view is shown.
 */
public class DotPollingView extends View {

    private static final int DOTS = 3;
    private static final long STEP_MILLIS = 400;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int lit = 0;
    private boolean polling = true;
    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            // The lit dot cycles 0, 1, 2, 0.
            lit = (lit + 1) % DOTS;
            invalidate();
            // Re-posting only while polling keeps a stopped view from starting the cycle again.
            if (polling) {
                postDelayed(this, STEP_MILLIS);
            }
        }
    };

    public DotPollingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A view stopped before it is attached stays still.
        if (polling) {
            postDelayed(step, STEP_MILLIS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the pending step keeps it from running on a detached view.
        removeCallbacks(step);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: width 120 and height 20 give a radius of min(10, 10) = 10, with centres at 20,
        // 60 and 100, one in the middle of each third of the width.
        float radius = Math.min(getHeight() / 2f, getWidth() / (DOTS * 4f));
        for (int i = 0; i < DOTS; i++) {
            paint.setColor(i == lit ? Color.WHITE : Color.GRAY);
            canvas.drawCircle(getWidth() * (2 * i + 1) / (2f * DOTS), getHeight() / 2f, radius, paint);
        }
    }

    public void stopPolling() {
        // Leaves the last lit dot drawn as it is; nothing redraws it.
        polling = false;
        removeCallbacks(step);
    }
}
