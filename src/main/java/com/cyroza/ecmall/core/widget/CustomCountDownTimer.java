/*
 * Adapts Android's CountDownTimer to CountDownTimerChangeListener, forwarding each tick and the
 * finish to one listener.
 */
package com.cyroza.ecmall.core.widget;

import android.os.CountDownTimer;

public class CustomCountDownTimer extends CountDownTimer {

    private CountDownTimerChangeListener countDownTimerChangeListener;

    public CustomCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    /**
     * Must be called before start(), because onTick and onFinish call the listener without a null
     * check.
     */
    public void setCountDownTimerChangeListener(CountDownTimerChangeListener countDownTimerChangeListener) {
        this.countDownTimerChangeListener = countDownTimerChangeListener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        countDownTimerChangeListener.countDownTimeRunning(millisUntilFinished);
    }

    @Override
    public void onFinish() {
        countDownTimerChangeListener.countDownTimeFinsh();
    }
}
