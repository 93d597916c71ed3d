/*
 * Shows a countdown as separate hour, minute and second texts, driven by a CustomCountDownTimer
 * that calls back into this view every second. setCountDownTimeText takes seconds, stores the end
 * time on the SystemClock.elapsedRealtime clock and starts the timer. Detaching cancels the timer.
 * Reattaching restarts it with the time left until that stored end, or shows zeros once the end
 * has passed.
 */
package com.cyroza.ecmall.core.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyroza.ecmall.core.widget.utils.TimeFormatUtils;
import com.cyroza.ecmall.widget.R;

/**
 * 倒计时View
 */
public class CountdownTimeCusView extends LinearLayout implements CountDownTimerChangeListener {

    /**
     * 最小时间单位秒
     */
    private final long COUNT_DOWN_SECOND_ID = 1000;
    private CustomCountDownTimer countDownTimer;
    private long countDownSecond;
    /**
     * The end instant in elapsedRealtime milliseconds, which changes to the wall clock do not
     * move.
     */
    private long countDownEndTime;
    private TextView hourTx, minuteTv, secondTv;

    public CountdownTimeCusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CountdownTimeCusView(Context context) {
        this(context, null);
    }

    /**
     * The size is unboxed, so it must not be null; TextView applies it in sp.
     */
    public void setTextSize(Float size){
        hourTx.setTextSize(size);
        minuteTv.setTextSize(size);
        secondTv.setTextSize(size);
    }

    private void init(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.custom_countdown_time_view, this, true);
        hourTx = (TextView) rootView.findViewById(R.id.custom_countdown_hour_tx);
        minuteTv = (TextView) rootView.findViewById(R.id.custom_countdown_minute_tx);
        secondTv = (TextView) rootView.findViewById(R.id.custom_countdown_second_tx);
    }

    public void setImageResource(int id) {

    }

    /**
     * Example: 90 seconds ends 90000 ms after now. Zero or negative input returns without touching
     * a running timer or the shown digits.
     */
    public void setCountDownTimeText(long countDownSecond) {
        this.countDownSecond = countDownSecond;
        startTimer();
    }

    /**
     * 开启倒计时
     */
    private void startTimer() {
        if (countDownSecond <= 0) {
            return;
        }
        countDownEndTime = SystemClock.elapsedRealtime() + countDownSecond * 1000;
        runTimer(countDownSecond * 1000);
    }

    private void runTimer(long millis) {
        // Cancelling the previous timer keeps a single timer updating the texts.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CustomCountDownTimer(millis, COUNT_DOWN_SECOND_ID);
        countDownTimer.setCountDownTimerChangeListener(this);
        countDownTimer.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This only runs once a timer has been started. The end time survives a detach, so the
        // restart uses the remaining time rather than the original length.
        if (countDownTimer != null) {
            long left = countDownEndTime - SystemClock.elapsedRealtime();
            if (left > 0) {
                runTimer(left);
            } else {
                countDownTimer.cancel();
                countDownTimeFinsh();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void countDownTimeRunning(long millisUntilFinished) {
        setCountDownTime(millisUntilFinished);
    }

    @Override
    public void countDownTimeFinsh() {
        hourTx.setText("00");
        minuteTv.setText("00");
        secondTv.setText("00");
    }

    private void setCountDownTime(long millisUntilFinished) {
        // Only whole seconds are passed on, so 5999 ms shows as 5 s. Each part needs at least two
        // characters because substring(0, 2) is taken, and a result that does not split into three
        // parts leaves the display unchanged.
        String[] split = TimeFormatUtils.limitSecToTime(millisUntilFinished / 1000).split(":");
        if (split != null && split.length == 3) {
            hourTx.setText(split[0].substring(0, 2));
            minuteTv.setText(split[1].substring(0, 2));
            secondTv.setText(split[2].substring(0, 2));
        }
    }
}
