/*
 * A draggable frame. A touch down records the finger's screen position and the view's own
 * position. Each move shifts the view by how far the finger has travelled since then. Lifting the
 * finger either counts as a click or slides the view to the nearer side edge of its parent.
 */
package com.cyroza.ecmall.core.widget.floatingview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 可拖动的悬浮视图：松手后吸附到较近的左右边，未拖动的触摸算点击
 */
public class FloatingMagnetView extends FrameLayout {

    /**
     * Finger screen position and view position at touch down; every move is measured against
     * these.
     */
    private float mDownRawX, mDownRawY, mStartX, mStartY;
    private final int mTouchSlop;

    public FloatingMagnetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClickable(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the view moves under the finger, and
                // local coordinates would drift with it.
                mDownRawX = event.getRawX();
                mDownRawY = event.getRawY();
                mStartX = getX();
                mStartY = getY();
                break;
            case MotionEvent.ACTION_MOVE:
                setX(mStartX + event.getRawX() - mDownRawX);
                setY(mStartY + event.getRawY() - mDownRawY);
                break;
            case MotionEvent.ACTION_UP:
                if (isOnClickEvent()) {
                    performClick();
                } else {
                    moveToEdge();
                }
                break;
            default:
                break;
        }
        // Consumes every event so that the later moves and the up keep arriving here.
        return true;
    }

    /**
     * A touch that stayed within the touch slop is a click.
     */
    protected boolean isOnClickEvent() {
        return Math.abs(getX() - mStartX) < mTouchSlop && Math.abs(getY() - mStartY) < mTouchSlop;
    }

    private void moveToEdge() {
        View parent = (View) getParent();
        if (parent == null) {
            return;
        }
        boolean left = getX() + getWidth() / 2f < parent.getWidth() / 2f;
        // The nearer side is picked by the view's centre. With the parent 1080 wide and the view
        // 100 wide, x 600 puts the centre at 650, past 540, so the view slides to 980 in 200 ms. y
        // is unchanged.
        animate().x(left ? 0 : parent.getWidth() - getWidth()).setDuration(200).start();
    }
}
