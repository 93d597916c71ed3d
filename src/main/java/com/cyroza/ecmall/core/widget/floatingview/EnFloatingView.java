/*
 * Floating view that shows an ad label and records when each touch begins, so isOnClickEvent can
 * treat a touch as a click when the check comes within 150 ms of the last press.
 */
package com.cyroza.ecmall.core.widget.floatingview;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.TextView;

import com.cyroza.ecmall.widget.R;

public class EnFloatingView extends FloatingMagnetView {

    private static final int TOUCH_TIME_THRESHOLD = 150;
    private final TextView mTvAdLabler;

    private long mLastTouchDownTime;

    public EnFloatingView(Context context) {
        super(context, null);
        inflate(context, R.layout.ad_floating_view, this);
        mTvAdLabler = (TextView) findViewById(R.id.tv_ad_labler);
    }

    public void setADlabler(String ad) {
        mTvAdLabler.setText(ad);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        if (event != null && event.getAction() == MotionEvent.ACTION_DOWN) {
            mLastTouchDownTime = System.currentTimeMillis();
        }
        // Returns true for every event, so the view consumes all touches after super handles them.
        return true;
    }

    @Override
    protected boolean isOnClickEvent() {
        return System.currentTimeMillis() - mLastTouchDownTime < TOUCH_TIME_THRESHOLD;
    }
}
