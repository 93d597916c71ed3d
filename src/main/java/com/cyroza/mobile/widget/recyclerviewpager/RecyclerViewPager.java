/*
 * A RecyclerView with a test for whether a child spans the horizontal centre line.
 */
package com.cyroza.mobile.widget.recyclerviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 按页翻动的RecyclerView：当前页是横向跨过中线的子视图
 */
public class RecyclerViewPager extends RecyclerView {

    public RecyclerViewPager(Context context) {
        super(context);
    }

    public RecyclerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Whether the child spans the horizontal centre of the recycler view.
     */
    public boolean isChildInCenterX(RecyclerView recyclerView, View child) {
        int center = recyclerView.getWidth() / 2;
        // Both ends are inclusive: at width 1080 the centre is 540, so a child ending at 540 and
        // one starting at 540 both count.
        return child.getLeft() <= center && child.getRight() >= center;
    }
}
