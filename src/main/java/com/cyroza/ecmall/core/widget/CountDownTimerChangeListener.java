/*
 * Receives each countdown tick with the milliseconds left, and then the end.
 */
package com.cyroza.ecmall.core.widget;

/**
 * 倒计时的每次跳动与结束
 */
public interface CountDownTimerChangeListener {

    void countDownTimeRunning(long millisUntilFinished);

    void countDownTimeFinsh();
}
