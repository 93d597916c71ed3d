/*
 * The open state lives in the view's scrollX, from 0 (closed) to menuWidth (fully open): onMeasure
 * computes menuWidth, onLayout places the menu past the right edge, and the touch methods scroll
 * and snap within that range. onInterceptTouchEvent decides when a gesture belongs to the row
 * rather than its children, after which onTouchEvent follows the finger through downX and lastX.
 */
package com.privonia.nativ.gmimchat.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A list row whose first child is the content (as wide as the row) and whose other children are
 * the menu buttons laid out to its right: swiping left reveals them, swiping right hides them, a
 * release snaps to whichever is nearer. In iOS mode a tap on the content of an open row only
 * closes the menu.
 */
public class SwipeMenuLayout extends ViewGroup {

    /**
     * Distance in pixels a finger may move before the touch counts as a swipe.
     */
    private final int touchSlop;
    private boolean ios = true;
    private int menuWidth;
    private float downX;
    private float lastX;
    private boolean dragging;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setIos(boolean ios) {
        this.ios = ios;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        // Reset on each pass and summed from the visible menu children; with two 80 px buttons
        // menuWidth is 160.
        menuWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childWidthSpec = i == 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = Math.max(height, child.getMeasuredHeight());
            if (i > 0) {
                menuWidth += child.getMeasuredWidth();
            }
        }
        // the menu buttons take the content's height
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Children sit side by side, so on a 360 px row the menu starts at x=360 and only
            // scrolling shows it.
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
        // If the menu shrank below the current scroll, the scroll is clamped so no gap shows past
        // the last button.
        if (getScrollX() > menuWidth) {
            scrollTo(menuWidth, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            // With the row open at scrollX 160 on a 360 px width, content shows for x < 200; a tap
            // there is taken and closes the row on release, while a tap at x=250 reaches the menu
            // button.
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                dragging = false;
                // iOS mode: the first tap on the content of an open row closes it
                return ios && getScrollX() > 0 && event.getX() < getWidth() - getScrollX();
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - downX) > touchSlop) {
                    dragging = true;
                    // Stops the parent list from intercepting the rest of the gesture, so vertical
                    // scrolling does not take over mid-swipe.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                dragging |= Math.abs(event.getX() - downX) > touchSlop;
                // A finger moving left lowers x and raises the scroll: from scroll 40 with lastX
                // 200, a move to 170 gives 70.
                int scroll = (int) (getScrollX() + lastX - event.getX());
                // Clamped so the content never moves right of its place and the menu never goes
                // past fully open.
                scrollTo(Math.max(0, Math.min(menuWidth, scroll)), 0);
                lastX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a drag past half the menu opens it: with menuWidth 160, a release at scroll
                // 90 snaps to 160 and one at 70 to 0; a release without dragging always closes.
                scrollTo(dragging && getScrollX() > menuWidth / 2 ? menuWidth : 0, 0);
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
