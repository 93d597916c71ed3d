/*
 * Linear layout that paints its background as a bubble tail, reading tip size, color and side from
 * the BubbleView attributes once at construction and building a new BubbleArrowDrable over the
 * padded area each time its size changes to a positive one.
 */
package com.privonia.nativ.gmimchat.chat.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import module.gmimchat.R;

public class BubbleArrowView extends LinearLayout {
    private float mAngleJiao;
    private BubbleArrowDrable.ArrowLocation mArrowLocation = BubbleArrowDrable.ArrowLocation.getDefault();
    private int bubbleColor;


    public BubbleArrowView(Context context){
        this(context,null);
    }

    public BubbleArrowView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public BubbleArrowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        // With no attributes, tip size and color stay 0; a 0 color has alpha byte 0, so the tail
        // draws invisible.
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.BubbleView);
            mAngleJiao = typedArray.getDimension(R.styleable.BubbleView_angleJiao, BubbleDrawable.Builder.DEFAULT_ANGLEJIAO);
            bubbleColor = typedArray.getColor(R.styleable.BubbleView_bubbleColor, BubbleDrawable.Builder.DEFAULT_BUBBLE_COLOR);
            mArrowLocation = BubbleArrowDrable.ArrowLocation.mapIntToValue(typedArray.getInt(R.styleable.BubbleView_arrowLocation, 0));

            typedArray.recycle();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Zero sizes are skipped, keeping the previous background.
        if(w>0&&h>0)
        setUp(w,h);
    }

    private void setUp(int w, int h) {
        // With w=200, h=80 and 8px padding on every side, the tail fills (8,8,192,72).
        RectF rectF = new RectF(getPaddingLeft(),getPaddingTop(), w-getPaddingRight(),h-getPaddingBottom());

        BubbleArrowDrable drable = new BubbleArrowDrable(rectF,mAngleJiao,bubbleColor,mArrowLocation);

        setBackground(drable);

    }

}
