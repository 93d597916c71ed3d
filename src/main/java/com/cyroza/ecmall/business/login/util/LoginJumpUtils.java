/*
 * Opens GomeLoginWapActivity on a web page, either the fixed registration protocol page or the URL
 * held by a quick-account bean.
 */
package com.cyroza.ecmall.business.login.util;

import android.content.Context;
import android.content.Intent;

import com.cyroza.ecmall.business.login.bean.MyGomeQuickAccountBean;
import com.cyroza.ecmall.business.login.ui.activity.GomeLoginWapActivity;

/**
 * Login Jump
 */
public class LoginJumpUtils {
	private static final String protocolUrl = "https://m.cyroza.com.cn/register_boder.html";

	public static void startProtocolAct(Context context) {
		startUrl(context, protocolUrl);
	}

	public static void startProtocolAc(Context context, MyGomeQuickAccountBean accountBean) {
		// accountBean must be non-null; its url is passed on without any check.
		startUrl(context, accountBean.url);
	}

	private static void startUrl(Context context, String protocolUrl) {
		Intent intent = new Intent(context, GomeLoginWapActivity.class);
		intent.putExtra("activityHtmlUrl", protocolUrl);
		// No new-task flag is set, so callers need to pass an Activity context.
		context.startActivity(intent);
	}

}
