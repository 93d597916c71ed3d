/*
 * Broadcast receiver that drives reconnection to the IM service. Network-connectivity broadcasts
 * and a repeating alarm both call connect, which asks the bound service to reconnect when it is
 * not connected. Retries are limited by a failure counter kept in static fields, and once past the
 * limit the alarm is stopped. startAlarm and stopAlarm schedule and cancel the alarm.
 */
package com.cyroza.im.net;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyroza.im.binder.IMBinderProxy;
import com.cyroza.im.data.ReceiveType;
import com.cyroza.im.data.RemoteData;
import com.cyroza.im.manager.mutils.Logger;
import com.cyroza.im.utils.NetUtils;

/**
 *  闹铃响后触发的动作 网络变化，断线重连
 */

public class AlarmAndConnectReceiver extends BroadcastReceiver {

    private static final String TAG = "AlarmAndConnectReceiver";

    /**
     * Static so this state outlives each receiver instance, which the system may create anew for
     * every broadcast; all callers in the process share it.
     */
    private static int connectErrorCount = 0;
    /**
     * Time of the last accepted alarm tick; it starts at 0, so the first tick always passes.
     */
    private static long subTime = 0;
    private static PendingIntent mPendingIntent;

    public static final String ACTION_CONNECT_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";
    public static final String ACTION_RECONNECT_ALARM = "reconnect_alarm";

    /**
     * Starts true so the first startAlarm call schedules the alarm.
     */
    private static boolean isStop = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getAction();
            if (ACTION_CONNECT_CHANGE.equals(action)) {
                // Only a connected network triggers an attempt; a disconnect is just logged.
                if (NetUtils.isNetConnectedBroadcast(intent)) {
                    Logger.e("net receiver arrive ,net available start connect");
                    connect(context);
                } else {
                    Logger.e("net receiver arrive, net not available");
                }
            } else {
                // Alarm ticks carry type "alarm", set in alarm(); any other action or type is
                // logged and ignored.
                String type = intent.getStringExtra("type");
                // 每一分钟闹钟触发
                if (ACTION_RECONNECT_ALARM.equals(action)
                        && "alarm".equals(type)) {
                    long curTime = System.currentTimeMillis();
                    // Example: a tick at 100000 ms after one accepted at 95000 ms gives 5000 <
                    // 10000, so it is dropped and subTime is not updated.
                    if (curTime - subTime < 10000) {
                        Logger.e("alarmArrival sub time less than ten second");
                        return;
                    } else {
                        subTime = curTime;
                    }
                    Logger.e("alarm arrive ，start reconnect ");
                    connect(context);
                } else {
                    Logger.e("receive arrive not know action : " + action
                            + " type : " + type);
                }
            }
        } catch (Exception e) {
            // Exceptions are logged and swallowed so they never propagate out of onReceive.
            Logger.e(TAG, e);
        }
    }

    /**
     * 启动重连
     *
     * @param context
     */
    private void connect(Context context) {
        // 未connect,开机启动时，connect尚未启动
        if (!IMBinderProxy.getInstance().isBind()) {
            // Without a bound binder there is nothing to send the request through, so the attempt
            // is skipped and the counter is left as it is.
            Logger.e("binder is null can not connect");
            return;
        }
        Logger.e("receiver arrive start connect connect state: "
                + IMBinderProxy.getInstance().getBinder().isConnected()
                + ", error count : " + connectErrorCount);

        if (IMBinderProxy.getInstance().getBinder().isConnected()) {
            Logger.e("im connect success");
            // A live connection resets the counter, so only consecutive unsuccessful attempts
            // count toward the limit.
            connectErrorCount = 0;
        } else {
            // 没有网的情况下不尝试重连
            if (!NetUtils.isNetAvailable(context)) {
                // No network also resets the counter, so an outage does not use up retries.
                connectErrorCount = 0;
                Logger.e("alarmArrival but net is not open ");
                return;
            }
            // 链接服务器失败超过20次不进行重试链接
            if (connectErrorCount > 20) {
                // The check runs before the increment, so counts 0 through 20 each send a request:
                // after 21 requests, the 22nd call stops the alarm. Network broadcasts share this
                // counter with alarm ticks.
                stopAlarm(context);
                Logger.e("alarmArrival but connect error more than error count"
                        + " ,do not connect");
                return;
            }
            connectErrorCount++;
            // The reconnect is not done here; the request goes to the bound service as a
            // RemoteData of type ALARM_AND_NET_CONNECT_RECEIVER.
            IMBinderProxy.getInstance().getBinder()
                    .sendRemoteMessage(new RemoteData(ReceiveType.ALARM_AND_NET_CONNECT_RECEIVER));
        }
    }

    public static void stopAlarm(Context context) {
        Logger.d("reconnect alarm stop!!");
        isStop = true;
        closeAlarm(context);
    }

    public static boolean isStop() {
        return isStop;
    }

    public static void startAlarm(Context context) {
        // Calls made while the alarm runs do nothing, so they neither reset the counter nor
        // reschedule the alarm.
        if (isStop) {
            Logger.e("reconnect alarm start!!");
            isStop = false;
            connectErrorCount = 0;
            alarm(context);
        }
    }

    private static void closeAlarm(Context context) {
        if (context == null) {
            return;
        }
        // mPendingIntent is not cleared after cancelling, so the handle stays in place for the
        // next alarm().
        if (mPendingIntent != null) {
            Logger.e("reconnect alarm stop!!");
            AlarmManager alarmManager = (AlarmManager) context
                    .getSystemService(Context.ALARM_SERVICE);
            if (alarmManager == null)
                return;
            alarmManager.cancel(mPendingIntent);
        }
    }

    private static void alarm(Context context) {
        if (context == null) {
            return;
        }
        try {
            AlarmManager alarmManager = (AlarmManager) context
                    .getSystemService(Context.ALARM_SERVICE);
            if (alarmManager == null)
                return;
            // Cancels any earlier schedule first so that only one repeating alarm stays
            // registered.
            if (mPendingIntent != null) {
                alarmManager.cancel(mPendingIntent);
            }
            Intent intent = new Intent(ACTION_RECONNECT_ALARM);
            intent.putExtra("type", "alarm");
            mPendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
            // RTC fires on wall-clock time without waking a sleeping device; the first tick comes
            // 10000 ms from now, then one every 60000 ms.
            alarmManager.setRepeating(AlarmManager.RTC,
                    System.currentTimeMillis() + 1000 * 10, 1000 * 60,
                    mPendingIntent);
        } catch (Exception e) {
            // Errors are only printed, and isStop stays false, so startAlarm will not try again
            // until stopAlarm is called.
            e.printStackTrace();
        }
    }
}
