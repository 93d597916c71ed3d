/*
 * Builds a transparent title bar from an inflated layout that has left, middle and right
 * LinearLayout slots and a divider line. Callers can append views to each slot, toggle the right
 * slot and the line, or replace the whole content with a custom view. Each slot setter skips null
 * views and tags the slot with true after adding.
 */
package com.cyroza.ecmall.core.widget.titleBar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.cyroza.ecmall.widget.R;

public class TitleBar extends FrameLayout {
    private LinearLayout mLeft, mMiddle, mRight;
    private OnClickListener mOnClickListener;
    private View mLine;
    public TitleBar(Context context) {
        super(context);
        init();
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setBackgroundColor(Color.TRANSPARENT);
        // Inflating with attachToRoot makes the layout's children direct children of this
        // FrameLayout, which setCustom later removes.
        LayoutInflater.from(getContext()).inflate(R.layout.title_bar_bar_layout, this);
        mLeft = (LinearLayout) findViewById(R.id.title_bar_left_ll);
        mRight = (LinearLayout) findViewById(R.id.title_bar_right_ll);
        mMiddle = (LinearLayout) findViewById(R.id.title_bar_middle_ll);
        mLine = findViewById(R.id.title_line);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // Only stores the listener in a field and does not pass it to super, so this call gives
        // the bar itself no click handler.
        mOnClickListener = listener;
    }

    public void setLeft(View view) {
        if (view != null) {
            mLeft.addView(view);
            mLeft.setTag(true);
        }
    }
    /**
     * The gravity places the view inside the left slot; repeated calls add views side by side
     * rather than replacing them.
     */
    public void setLeft(View view, int gravity){
        if (view != null) {
            // LinearLayout params, matching the slot's layout so that their gravity is kept.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.gravity = gravity;
            view.setLayoutParams(lp);
            mLeft.addView(view);
            mLeft.setTag(true);
        }
    }


    public void setMiddle(View view) {
        if (view != null) {
            mMiddle.addView(view);
            mMiddle.setTag(true);
        }
    }
    public void setMiddle(View view, int gravity) {
        if (view != null) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.gravity = gravity;
            view.setLayoutParams(lp);
            mMiddle.addView(view);
            mMiddle.setTag(true);
        }
    }

    public void setRight(View view) {
        if (view != null) {
            mRight.addView(view);
            mRight.setTag(true);
        }
    }
    public void setRight(View view, int gravity) {
        if (view != null) {
            // Unlike the left and middle variants, the view fills the slot's height.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            lp.gravity = gravity;
            view.setLayoutParams(lp);
            mRight.addView(view);
            mRight.setTag(true);
        }
    }

    public void showOrHideRight(boolean isShow) {
        if (mRight != null) {
            if(isShow) {
                mRight.setVisibility(View.VISIBLE);
            } else {
                mRight.setVisibility(View.GONE);
            }
        }
    }

    public void setHideLine(boolean hide){
        if(mLine !=null){
            mLine.setVisibility(hide?View.GONE:View.VISIBLE);
        }
    }

    /**
     * Removes every child, including the inflated slots and line, so later slot setters and
     * setHideLine act on views that are no longer in the bar.
     */
    public void setCustom(View view) {
        if (view == null)
            return;
        removeAllViews();
        addView(view);
    }
    public void setCustom(View view, int gravity) {
        if (view == null)
            return;
        removeAllViews();
        // These are FrameLayout params, so the gravity places the custom view within the whole
        // bar.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = gravity;
        view.setLayoutParams(lp);
        addView(view);
    }
}
