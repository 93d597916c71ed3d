/*
 * Shows a days/hours/minutes/seconds countdown in an inflated layout and advances it once a
 * second. setCountDownTime splits a millisecond duration into four int fields and starts an RxJava
 * interval on the computation scheduler. Each tick posts mRunnable to a Handler bound to the
 * thread that built the view; there countdown decrements the fields, and showTime renders them and
 * calls the listener. isRun and mSubscriber together decide whether a new start subscribes again.
 * Reaching all zeros hides an optional parent view, fires onFinish and stops the timer through
 * finish.
 */
package com.cyroza.ecmall.core.widget.timer;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyroza.ecmall.widget.R;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class TimerControlView  extends LinearLayout {
    /**
     * Fallback for both the digit colour and the separator colour when the XML attributes are
     * absent.
     */
    private final int DEFAULT_TEXT_COLOR = 0xffef3030;
    private final int HANDLER_TIMER_ID = 1000;

    private Context mContext;
    private Handler mHandler;

    /**
     * Emits at once and then every second; it is created once in initView and subscribed again on
     * each start.
     */
    private Observable mObservable;
    private Subscriber mSubscriber;

    /**
     * The four digit cells take the text colour and cell background; mDayWords and the three colon
     * views take the colon colour.
     */
    TextView mDay, mDayWords, mHour, mMinute, mSecond, mHourColon, mMinuteColon, mSecondColon;

    /**
     * Remaining time: second and minute stay in 0–59, and hour stays in 0–23 unless days are
     * hidden, in which case it holds the whole hours.
     */
    private int second, minute, hour, day;
    /**
     * True from subscription until stopTimer runs or countdown runs out; while it is true,
     * reStartTimer blocks a second subscription.
     */
    private boolean isRun = false;
    private boolean isChinesTimeWork = false;
    private boolean mDayVisibility = true;
    /**
     * When true, detaching from the window stops the timer; when false, ticks keep arriving after
     * detach.
     */
    private boolean isHintStop = true;
    /**
     * Optional view that is hidden when the display reaches zero.
     */
    private View parentView;
    private OnCountDownListener mListener;

    /**
     * Called on the Handler's thread: onTick after every render, and onFinish once the display
     * reaches all zeros, just before finish stops the timer.
     */
    public interface OnCountDownListener {
        public void onTick();

        public void onFinish();
    }

    public TimerControlView(Context context) {
        super(context);
        initView(context, null);
    }

    public TimerControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public TimerControlView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    public void setDayVisibility(boolean isShow) {
        mDayVisibility = isShow;
    }

    private void initView(Context context, AttributeSet attrs) {
        // The application context is used for both inflation and attribute lookup.
        mContext = context.getApplicationContext();

        mHandler = new Handler();
        mObservable = rx.Observable.interval(0, 1, TimeUnit.SECONDS, Schedulers.computation());

        LayoutInflater.from(mContext).inflate(R.layout.count_down_control_view, this, true);
        mDay = (TextView) findViewById(R.id.pd_time_count_down_day_tv);
        mDayWords = (TextView) findViewById(R.id.pd_time_count_down_day_words_tv);
        mHour = (TextView) findViewById(R.id.pd_time_count_down_hour_tv);
        mMinute = (TextView) findViewById(R.id.pd_time_count_down_min_tv);
        mSecond = (TextView) findViewById(R.id.pd_time_count_down_sec_tv);
        mHourColon = (TextView) findViewById(R.id.pd_time_count_down_hour_colon_tv);
        mMinuteColon = (TextView) findViewById(R.id.pd_time_count_down_min_colon_tv);
        mSecondColon = (TextView) findViewById(R.id.pd_time_count_down_second_colon_tv);

        if (attrs != null) {
            TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.TimerControlView);
            // The default of 12 is in pixels, because setTextSize applies COMPLEX_UNIT_PX.
            setTextSize(a.getDimensionPixelSize(R.styleable.TimerControlView_tmerTextSize, 12));
            isChinesTimeWork = a.getBoolean(R.styleable.TimerControlView_timeWay, false);
            mDayVisibility = a.getBoolean(R.styleable.TimerControlView_showTmerDay, true);
            isHintStop = a.getBoolean(R.styleable.TimerControlView_isHintStop, true);
            // Must come after timeWay is read, since it picks the separator texts from
            // isChinesTimeWork.
            setTimeSplitWork();//设置采用的分割样式
            setTextColor(a.getColor(R.styleable.TimerControlView_tmerTextColor, DEFAULT_TEXT_COLOR));
            setColonColor(a.getColor(R.styleable.TimerControlView_tmerColonColor, DEFAULT_TEXT_COLOR));
            setCellBackgroundResource(a.getResourceId(R.styleable.TimerControlView_tmerCellBackground, R.drawable.custom_count_down_time_bg));
            a.recycle();
        }
        mDay.setGravity(Gravity.CENTER);
        mHour.setGravity(Gravity.CENTER);
        mMinute.setGravity(Gravity.CENTER);
        mSecond.setGravity(Gravity.CENTER);
        mHourColon.setGravity(Gravity.CENTER);
        mMinuteColon.setGravity(Gravity.CENTER);
        mDayWords.setGravity(Gravity.CENTER);

        // Sets the initial day visibility; showTime later also hides the day views whenever day is
        // 0, even if the flag is true.
        mDay.setVisibility(mDayVisibility ? VISIBLE : GONE);
        mDayWords.setVisibility(mDayVisibility ? VISIBLE : GONE);
    }
    private void setTimeSplitWork(){
        // Chinese-unit mode relabels the separators with character units and shows the trailing
        // one after the seconds. Otherwise the colon views keep their layout text and the trailing
        // separator is hidden.
        if (isChinesTimeWork){
            mHourColon.setText("时");
            mMinuteColon.setText("分");
            mSecondColon.setText("秒");
            mSecondColon.setVisibility(VISIBLE);
        }else{
            mSecondColon.setVisibility(GONE);
        }

    }

    /**
     * @param size 大小
     */
    public void setTextSize(float size) {
        mDay.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        mDayWords.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        mHour.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        mMinute.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        mSecond.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        mHourColon.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        mMinuteColon.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        mSecondColon.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }


    public void setTextColor(int color) {
        mDay.setTextColor(color);
        mHour.setTextColor(color);
        mMinute.setTextColor(color);
        mSecond.setTextColor(color);
    }

    /**
     * Takes a resource id and applies it to the four digit cells only.
     */
    public void setCellBackgroundResource(int colorId) {
        mDay.setBackgroundResource(colorId);
        mHour.setBackgroundResource(colorId);
        mMinute.setBackgroundResource(colorId);
        mSecond.setBackgroundResource(colorId);
    }

    public void setColonColor(int color) {
        mDayWords.setTextColor(color);
        mHourColon.setTextColor(color);
        mMinuteColon.setTextColor(color);
        mSecondColon.setTextColor(color);
    }

    public void setOnCountDownListener(OnCountDownListener listener) {
        mListener = listener;
    }

    /**
     * Zeroes the hour, minute and second cells and stops ticking; the day cell text is left
     * unchanged.
     */
    public void finish() {
        mHour.setText(unitFormat(0));
        mMinute.setText(unitFormat(0));
        mSecond.setText(unitFormat(0));
        stopTimer();
    }

    public void setCountDownTime(long sec) {
        setCountDownTime(sec, null);
    }

    /**
     * The argument is treated as milliseconds. For example, 90061000 gives 90061 s, so second is
     * 1, minute is 1, hour is 25 % 24 = 1 and day is 1; with days hidden, hour becomes 1 + 1*24 =
     * 25. If a timer is already running, startTimer does not subscribe again, and the running
     * ticks continue from the new values.
     */
    public void setCountDownTime(long sec, View view) {
        second = (int) (sec / 1000) % 60;
        minute = (int) ((sec / (1000 * 60)) % 60);
        hour = (int) ((sec / (1000 * 60 * 60)) % 24);
        day = (int) ((sec / (1000 * 60 * 60 * 24)));
        if (!mDayVisibility) {
            hour += day * 24;
        }
        parentView = view;
        startTimer();
    }

    /**
     * The day cells show only while day is above zero and days are enabled.
     */
    private void showTime() {
        if (day > 0 && mDayVisibility) {
            mDay.setVisibility(VISIBLE);
            mDayWords.setVisibility(VISIBLE);
        } else {
            mDay.setVisibility(GONE);
            mDayWords.setVisibility(GONE);
        }

        mDay.setText(mDayVisibility ? unitFormat(day) : "");
        mHour.setText(unitFormat(hour));
        mMinute.setText(unitFormat(minute));
        mSecond.setText(unitFormat(second));

        if (mListener != null) {
            mListener.onTick();
        }

        // This fires on the tick that brings the fields to zero. A 3000 ms countdown therefore
        // shows 00:00:02 at once, then 01, then 00, and finishes on the third tick.
        if (day == 0 && hour == 0 && minute == 0 && second == 0) {
            if (parentView != null)
                parentView.setVisibility(View.GONE);
            if (mListener != null) {
                mListener.onFinish();
            }
            finish();
        }
    }

    public void stopTimer() {
        isRun = false;
        if (mSubscriber != null && !mSubscriber.isUnsubscribed()) {
            mSubscriber.unsubscribe();
        }
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
        }
    }

    /**
     * Takes one second off with borrowing: at second 0 it borrows from minute, then hour, then
     * day, and sets second to 60 so the final decrement leaves 59. For example, 1 day 00:00:00
     * becomes 0 days 23:59:59. At all zeros it only clears isRun.
     */
    private void countdown() {
        if (second == 0) {
            if (minute == 0) {
                if (hour == 0) {
                    if (day == 0) {
                        isRun = false;
                        return;
                    } else {
                        day--;
                        hour = 23;
                    }
                } else {
                    hour--;
                }
                minute = 59;
            } else {
                minute--;
            }
            second = 60;
        }
        second--;
    }

    public boolean isRun() {
        return isRun;
    }

    /**
     * Pads 0–9 to two digits (7 gives "07"), prints 10 and above unchanged, and shows any negative
     * value as "00".
     */
    private String unitFormat(long value) {
        String retStr = null;
        if (value >= 0 && value < 10)
            retStr = "0" + Long.toString(value);
        else if (value > 0){
            retStr = Long.toString(value);
        }else{
            retStr = "00";
        }
        return retStr;
    }

    /**
     * Subscribes only when reStartTimer allows it, that is, when nothing is running.
     */
    private void startTimer() {
        if (reStartTimer() && mObservable != null) {
            initSubscriber();
            isRun = true;
            mObservable.subscribe(mSubscriber);
        }
    }

    /**
     * True only when isRun is false and there is no live subscriber.
     */
    private boolean reStartTimer() {
        boolean isUnSub = mSubscriber == null || (mSubscriber != null && mSubscriber.isUnsubscribed());
        return !isRun ? isUnSub : false;
    }

    /**
     * Runs on the Handler's thread; an exception during a tick is printed and swallowed, so later
     * ticks still run.
     */
    private Runnable mRunnable = new Runnable() {
        public void run() {
            try {
                countdown();
                showTime();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 初始化观察者
     */
    private void initSubscriber() {
        // Drops any old subscription and pending posts before the new subscriber replaces
        // mSubscriber. stopTimer clears isRun, so startTimer sets it back to true only after this
        // returns.
        stopTimer();
        mSubscriber = new Subscriber<Long>() {
            @Override
            public void onNext(Long tick) {
                // Moves each tick from the computation thread onto the Handler's thread, where the
                // views are updated.
                mHandler.postDelayed(mRunnable, 0);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                stopTimer();
            }
        };
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (isHintStop) {
            stopTimer();
        }
    }
}
