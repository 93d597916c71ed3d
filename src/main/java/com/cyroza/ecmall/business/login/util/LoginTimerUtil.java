/*
 * Runs the resend countdown for a verification code on a view. A background thread posts the
 * remaining seconds once a second to a Handler, which disables the view and shows the count; at
 * zero it re-enables the view and sets the resend text. startTimer interrupts any running
 * countdown before starting a new one, and stopTimer interrupts it, so the next sleep throws and
 * the loop ends. After a stop, the view stays disabled and shows the last count.
 */
package com.cyroza.ecmall.business.login.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyroza.ecmall.login.R;

public class LoginTimerUtil {
    private Context context;
    /**
     * The loop decrements before posting, so 121 yields the messages 120, 119, down to 0, one per
     * second.
     */
    public static final int COUNT_DOWN_TIME = 121;
    private Thread timerThread = null;
    public int STOP_TIMER = 0;
    private View view;

    public LoginTimerUtil(Context mContext, View view) {
        this.context = mContext;
        this.view = view;
    }

    public void stopTimer() {
        if (timerThread != null) {
            timerThread.interrupt();
            timerThread = null;
        }
    }

    public void startTimer() {
        if (timerThread != null) {
            timerThread.interrupt();
            timerThread = null;
        }
        timerThread = new Thread(new TimerRunnable());
        timerThread.start();
    }

    private class TimerRunnable implements Runnable {
        public void run() {
            int second = COUNT_DOWN_TIME;
            while (second > 0) {
                --second;
                try {
                    mHandler.obtainMessage(0, second).sendToTarget();
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            }
        }
    }

    /**
     * A Handler made with no Looper binds to the thread that constructs this object, which must
     * therefore have a Looper, such as the main thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                updateView((Integer) msg.obj);
            }
        }
    };

    public void updateView(int second) {
        if (view!=null) {
            String text = null;
            try {
                // A negative value leaves the text null and the enabled state unchanged.
                if (second>0) {
                    text = second + "s";
                    view.setEnabled(false);
                }  else if (second== 0) {
                    text = context.getString(R.string.login_gegain_check_code);
                    view.setEnabled(true);
                }
                // Any TextView, Button included, gets the text; other view types only have their
                // enabled state changed.
                if (view instanceof TextView) {
                    ((TextView)view).setText(text);
                } else if (view instanceof Button) {
                    ((Button)view).setText(text);
                }
            } catch (Exception e ) {
                e.printStackTrace();
            }
        }
    }
}
