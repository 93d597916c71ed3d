package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the JPush push SDK's entry point (not on Maven Central). There is no push service
 * here: {@link #init} hands this installation a registration id (kept in the app's preferences, so it
 * stays the same across starts) and announces it, and the alias calls keep the alias on the device and
 * answer through the same broadcasts a push service sends: {@code cn.jpush.android.intent.REGISTRATION}
 * with {@link #EXTRA_REGISTRATION_ID}, and {@link #ACTION_ALIAS_RESULT} with the call's sequence and an
 * error code of 0. Notifications and custom messages arrive, as from the service, as the broadcasts
 * {@link #ACTION_NOTIFICATION_OPENED}, {@link #ACTION_NOTIFICATION_RECEIVED} and
 * {@link #ACTION_MESSAGE_RECEIVED} with {@link #EXTRA_EXTRA} (the extras JSON) and the title and text.
 * All broadcasts go to the app's own package.
 */
public final class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    /** The answer to setAlias/deleteAlias (a name of this stand-in). */
    public static final String ACTION_ALIAS_RESULT = "cn.jpush.android.intent.ALIAS_RESULT";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_SEQUENCE = "cn.jpush.android.SEQUENCE";
    public static final String EXTRA_ERROR_CODE = "cn.jpush.android.ERROR_CODE";

    private static final String PREFS = "jpush";
    private static boolean debugMode;

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /** Hands this installation its registration id (made once) and announces it. */
    public static void init(Context context) {
        SharedPreferences preferences = preferences(context);
        String id = preferences.getString("registration_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            preferences.edit().putString("registration_id", id).apply();
        }
        send(context, new Intent(ACTION_REGISTRATION_ID).putExtra(EXTRA_REGISTRATION_ID, id));
    }

    /** The id {@link #init} handed out; empty before the first init. */
    public static String getRegistrationID(Context context) {
        return preferences(context).getString("registration_id", "");
    }

    /** Nothing to ask here: notifications are not shown by this stand-in. */
    public static void requestPermission(Context context) {
    }

    public static void setAlias(Context context, int sequence, String alias) {
        preferences(context).edit().putString("alias", alias).apply();
        send(context, new Intent(ACTION_ALIAS_RESULT).putExtra(EXTRA_SEQUENCE, sequence)
                .putExtra(EXTRA_ERROR_CODE, 0));
    }

    public static void deleteAlias(Context context, int sequence) {
        preferences(context).edit().remove("alias").apply();
        send(context, new Intent(ACTION_ALIAS_RESULT).putExtra(EXTRA_SEQUENCE, sequence)
                .putExtra(EXTRA_ERROR_CODE, 0));
    }

    private static void send(Context context, Intent intent) {
        Context application = context.getApplicationContext();
        application.sendBroadcast(intent.setPackage(application.getPackageName()));
    }

    private static SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
