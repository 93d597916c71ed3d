/*
 * Lays out tag views left to right in rows. In single-line mode, the default, it keeps only the
 * tags that fit on the first row. onMeasure measures every child, then sizes itself to the rows
 * computeHeight finds when the height is AT_MOST or UNSPECIFIED. onLayout repeats the same walk to
 * place the children. Both walks count each child's width plus its left margin against the width
 * inside the padding, and skip GONE children.
 */
package com.cyroza.rtc.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 可自动换行的标签容器
 */
public class TagsGroupView extends ViewGroup
{
    /**
     * When true, both walks stop at the first child that does not fit: later children add no
     * height and are not positioned. setSingleLine only stores the flag and does not request a new
     * layout.
     */
    private boolean singleLine = true;
    public TagsGroupView(Context context)
    {
        this(context, null);
    }


    public TagsGroupView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public TagsGroupView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        layoutChildren();
    }

    /**
     * Each child is placed at the current offset, and the offset then moves by its width plus left
     * margin, so the margin ends up after the child. E.g. width 200 with no padding and three 80
     * px children with 10 px left margins: the first leaves 110, the second leaves 20, and the
     * third needs 90, so it either stops the walk or starts a new row.
     */
    private void layoutChildren()
    {
        int width = getMeasuredWidth();
        int childCount = getChildCount();
        int verticalOffset = getPaddingTop();
        int horizontalOffset = getPaddingLeft();
        int maxHeight = 0;
        int maxWidthForLine = width - getPaddingLeft() - getPaddingRight();
        int widthRemaining = maxWidthForLine;
        for (int i = 0; i < childCount; i++)
        {
            View child = getChildAt(i);
            if (child == null || child.getVisibility() == GONE)
            {
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            int leftMargin = 0;
            if (child.getLayoutParams() instanceof MarginLayoutParams)
            {
                MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
                leftMargin = params.leftMargin;
            }
            // Only the left margin is counted here, the same way computeHeight counts it, so
            // measure and layout agree on where a line breaks.
            if (widthRemaining < childWidth + leftMargin)
            {
                if(singleLine){
                    return;
                }
                horizontalOffset = getPaddingLeft();
                // The new row starts below the tallest child of the row just finished.
                verticalOffset += maxHeight;
                maxHeight = 0;
                widthRemaining = maxWidthForLine;
            }
            layoutChild(child, horizontalOffset, verticalOffset, childWidth, childHeight);
            horizontalOffset += childWidth + leftMargin;
            widthRemaining = widthRemaining - childWidth - leftMargin;
            if (childHeight > maxHeight)
            {
                maxHeight = childHeight;
            }
        }
    }

    private void layoutChild(View child, int left, int top, int childWidth, int childHeight)
    {
        child.layout(left, top, left + childWidth, top + childHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++)
        {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
        }
        // Mode 0 is UNSPECIFIED. In that case and in AT_MOST, the computed row height becomes an
        // EXACTLY spec, while EXACTLY keeps the parent's height.
        if (heightMode == MeasureSpec.AT_MOST || heightMode == 0)
        {
            int maxHeight = computeHeight(MeasureSpec.getSize(widthMeasureSpec));
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY));
        } else
        {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Returns top and bottom padding plus the height of each row, where a row's height is its
     * tallest child. E.g. rows whose tallest children are 30 and 24, with 4 px padding top and
     * bottom, give 8 + 30 + 24 = 62. In single-line mode only the first row counts.
     */
    private int computeHeight(int width)
    {
        int childCount = getChildCount();
        int verticalOffset = getPaddingTop() + getPaddingBottom();
        int heightForLine = 0;
        int widthForLine = width - getPaddingLeft() - getPaddingRight();
        int widthRemaining = widthForLine;
        for (int i = 0; i < childCount; i++)
        {
            View child = getChildAt(i);
            // These values are read after measureChild in onMeasure, so the sizes are current.
            // GONE children are skipped here, as in layout.
            if (child == null || child.getVisibility() == GONE)
            {
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            int leftMargin = 0;
            if (child.getLayoutParams() instanceof MarginLayoutParams)
            {
                leftMargin = ((MarginLayoutParams) child.getLayoutParams()).leftMargin;
            }
            if (widthRemaining < childWidth + leftMargin)
            {
                if (singleLine) {
                    break;
                }
                verticalOffset += heightForLine;
                heightForLine = 0;
                widthRemaining = widthForLine;
            }
            widthRemaining -= childWidth + leftMargin;
            heightForLine = Math.max(childHeight, heightForLine);
        }
        verticalOffset += heightForLine;
        return verticalOffset;
    }

    public void setSingleLine(boolean singleLine) {
        this.singleLine = singleLine;
    }
}
