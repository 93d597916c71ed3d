/*
 * Adds horizontal gaps between RecyclerView items. The dp spacing is converted to pixels once in
 * the constructor. getItemOffsets then gives each inner item half the spacing on both sides, while
 * the first item gets no left gap and the last item no right gap.
 */
package com.cyroza.rtc.utils;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * @ClassName HorizontalItemDecoration
 * @Description 头部和尾部间距处理
 *
 **/
public class HorizontalItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public HorizontalItemDecoration(int spacing, Context context) {
        this.spacing = dpToPx(spacing,context);
    }

    public int dpToPx(float dp, Context context){
        // Adding 0.5 before the int cast rounds to the nearest pixel; for example 10 dp at density
        // 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) ((dp * context.getResources().getDisplayMetrics().density) + 0.5F);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int itemPosition = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter().getItemCount();
        int lastPosition = count - 1;
        // Neighbouring items each add half the spacing, so two neighbours end up a full spacing
        // apart; with a single item, position 0 takes this first branch.
        if (itemPosition == 0) {
            //头部隐藏itemView左边间隔
            outRect.left = 0;
            //头部有间隔
            outRect.right = spacing / 2;

        } else if (itemPosition == lastPosition) {
            //尾部有间隔
            outRect.left = spacing / 2;
            //尾部隐藏itemView右边间隔
            outRect.right = 0;
        } else {
            //中间item间隔
            outRect.left = outRect.right = spacing / 2;
        }
    }
}
