package cn.jpush.android.api;

/**
 * Stand-in for JPush's custom (in-app) message (see {@link JPushInterface}): its extras JSON.
 */
public class CustomMessage {

    public String extra;
}
