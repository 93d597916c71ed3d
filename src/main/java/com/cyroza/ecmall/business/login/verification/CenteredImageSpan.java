/*
 * Draws an ImageSpan's drawable centred vertically on the text line: draw places the drawable's
 * midpoint halfway between the line's ascent and descent, not on the baseline.
 */
package com.cyroza.ecmall.business.login.verification;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 垂直居中的图片span
 */
public class CenteredImageSpan extends ImageSpan {
    public CenteredImageSpan(Drawable d) {
        super(d);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // The line centre is the average of baseline+descent and baseline+ascent, less half the
        // drawable height. With y=100, ascent=-30, descent=10 and bounds bottom 40, this gives
        // (110+70)/2 - 20 = 70, so the image spans 70–110 around 90.
        int transY = (y + fm.descent + y + fm.ascent) / 2 - drawable.getBounds().bottom / 2;
        // save/restore keeps the translation from shifting whatever the canvas draws after this
        // span.
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
