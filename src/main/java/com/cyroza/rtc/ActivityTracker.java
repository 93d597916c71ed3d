package com.cyroza.rtc;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * The call screens that are open, and the notice of the running call: ringing in the foreground
 * service, or the call going on while its screen is away. Tapping the notice brings the call back.
 */
public class ActivityTracker {

    private static final String CHANNEL_ID = "rtc_call";
    private static final int NOTICE_ID = 0x7100;

    private static final ActivityTracker INSTANCE = new ActivityTracker();

    private final List<Activity> activities = new ArrayList<>();
    private Intent resumeIntent;

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void track(Activity activity) {
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /** The call is connected: its screen belongs to the call from now on. */
    public void onMeetingStarted(Activity activity) {
        track(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void closeActivity(Activity activity) {
        removeActivity(activity);
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /** Closes every call screen and the notice. */
    public void finishAll(Context context) {
        List<Activity> open;
        synchronized (this) {
            open = new ArrayList<>(activities);
            activities.clear();
        }
        for (Activity activity : open) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        resumeIntent = null;
        cancelNotice(context);
    }

    /** Where the notice leads back to while the call screen is away. */
    public void setResumeIntent(Activity activity, Intent intent) {
        resumeIntent = intent;
    }

    /** The call screen went away (home, another app): the notice leads back to it. */
    public void onActivityStopped(Activity activity) {
        notifyOngoing(activity, activity.getIntent());
    }

    /** The call shrank into the floating window. */
    public void onWindowMinimized(Activity activity) {
        notifyOngoing(activity, resumeIntent != null ? resumeIntent : new Intent(activity, activity.getClass()));
    }

    /**
     * Puts the service in the foreground with the call's notice.
     *
     * @param type    0: a call is coming in, otherwise a call is going on
     * @param starter the screen the notice opens
     * @param ongoing the user cannot swipe the notice away
     */
    public void showNotice(Service service, int type, Intent starter, boolean ongoing) {
        service.startForeground(NOTICE_ID, build(service, type == 0 ? "视频通话邀请" : "视频通话中", starter, ongoing));
    }

    public void cancelNotice(Context context) {
        if (context != null) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(NOTICE_ID);
        }
    }

    private void notifyOngoing(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(NOTICE_ID, build(context, "视频通话中", intent, true));
    }

    private Notification build(Context context, String text, Intent intent, boolean ongoing) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "视频通话", NotificationManager.IMPORTANCE_HIGH));
        }
        Intent open = new Intent(intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent content = PendingIntent.getActivity(context, 0, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.sym_action_call)
                .setContentTitle(text)
                .setContentIntent(content)
                .setOngoing(ongoing)
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .build();
    }
}
