/*
 * Handles push broadcasts by action string: a registration broadcast only logs its id, and an
 * opened notification passes its JSON extra to handlerIntent. handlerIntent reads the "surl" value
 * and opens the app with it under the "jpush_msg" extra. When DeviceUtils reports the app alive,
 * HomeActivity is brought to the front; otherwise the package's launch activity is started. Any
 * exception in onReceive is swallowed, so a bad broadcast ends silently.
 */
package com.galrodor.app.c.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.galrodor.app.c.GoMeAppCApplication;
import com.galrodor.app.c.view.activity.HomeActivity;
import com.privonia.nativ.core.XEngineApplication;
import com.privonia.nativ.core.utils.DeviceUtils;

import org.json.JSONObject;

public class JCustomReceiver extends BroadcastReceiver {
	private static final String TAG = "JPushMsgReceiver";


	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			Bundle bundle = intent.getExtras();
			Log.d(TAG, intent.getAction());
			// The message-received, notification-received and connection actions are matched but
			// do nothing.
			if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
				String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
				Log.d(TAG, "regId=" + regId);

			} else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())
					|| "cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {

			} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
				String content = bundle.getString("cn.jpush.android.EXTRA");
				if (content.length() > 0) {
					handlerIntent(context, content);
				}
			} else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
			}
		} catch (Exception e) {
		}
	}

	/**
	 * url stays null when the content is not valid JSON or has no "surl" key; the activity is
	 * still started, carrying a null extra.
	 */
	private void handlerIntent(Context context, String content) {
		String url = null;
		try {
			JSONObject json = new JSONObject(content);
			if (json.has("surl")) {
				url = json.getString("surl");
				Log.d(TAG, "messageId=" + url);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		boolean isAppAlive = DeviceUtils.isAppAlive(XEngineApplication.getApplication().getPackageName());

		if (isAppAlive) {
			Intent launchIntent = new Intent(context, HomeActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("jpush_msg", url);
			launchIntent.putExtras(bundle);
			// NEW_TASK is needed to start an activity from a receiver context; CLEAR_TOP finishes
			// the activities above an existing HomeActivity.
			launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(launchIntent);
		}  else {
			Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(GoMeAppCApplication.getApplication().getPackageName());
			launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			Bundle bundle = new Bundle();
			bundle.putString("jpush_msg", url);
			launchIntent.putExtras(bundle);
			context.startActivity(launchIntent);
		}

	}
}
