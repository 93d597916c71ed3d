package cn.jpush.android.api;

/**
 * Stand-in for JPush's notification (see {@link JPushInterface}): title, text and the extras JSON.
 */
public class NotificationMessage {

    public String notificationTitle;
    public String notificationContent;
    public String notificationExtras;
}
