/*
 * LinearLayout that paints its background with a BubbleArrowDrable fitted inside its padding. Tip
 * size, color and arrow side are read from the BubbleView styleable, with BubbleDrawable.Builder
 * defaults. The drawable is rebuilt on every non-zero size change, so it always matches the
 * current bounds.
 */
package com.galrodor.app.c.view.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.galrodor.app.c.R;
import com.privonia.nativ.gmimchat.chat.widget.BubbleDrawable;

/**
 * 对话框
 */
public class BubbleArrowView extends LinearLayout {

    private float mAngleJiao;
    private int bubbleColor;
    private BubbleArrowDrable.ArrowLocation mArrowLocation;

    public BubbleArrowView(Context context) {
        this(context, null);
    }

    public BubbleArrowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleArrowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }


    private void initView(AttributeSet attrs) {
        // Built from code without attributes, the fields stay 0, 0 and null, giving a zero-size
        // tip, color 0 and, through the drawable's null check, the left shape.
        if (null != attrs) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.BubbleView);

            // Styleable indices 1, 6 and 3 are read by position, so they must match the attribute
            // order in the BubbleView declaration.
            mAngleJiao = typedArray.getDimension(1,
                    BubbleDrawable.Builder.DEFAULT_ANGLEJIAO);
            bubbleColor = typedArray.getColor(6,
                    BubbleDrawable.Builder.DEFAULT_BUBBLE_COLOR);

            mArrowLocation =
                    BubbleArrowDrable.ArrowLocation.mapIntToValue(typedArray.getInt(3, 0));

            typedArray.recycle();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Zero sizes are skipped, so no drawable is built before the view has a real size.
        if (w > 0 && h > 0) {
            setUp(w, h);
        }
    }

    private void setUp(int w, int h) {
        // Padding shrinks the rectangle; for example, a 200x100 view with 10 padding on each side
        // gives (10, 10, 190, 90).
        RectF rect = new RectF(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
        BubbleArrowDrable drawable = new BubbleArrowDrable(rect, mAngleJiao, bubbleColor, mArrowLocation);
        setBackground(drawable);
    }
}
