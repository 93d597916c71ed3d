/*
 * Shows centered long-duration toasts with the application context from SystemFramework and does
 * nothing when that context is null. Calls on the main thread run at once; calls from other
 * threads are posted to a main-looper Handler. The resource-id overloads resolve the string first
 * and, when the id is missing, show the id's digits as text.
 */
package com.cyroza.smart.utils;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import com.cyroza.smart.base.SystemFramework;

/**
 * showToast：在主线程复用同一个Toast
 * showToastAlone：每次新建一个Toast，可连续弹出
 */
public class ToastUtil {
	/**
	 * Touched only on the main thread, because showToast creates or updates it only after the
	 * looper check passes.
	 */
	private static Toast mToast;
	/**
	 * Compared with Looper.myLooper(), which is null on threads without a looper, so calls from
	 * those threads post as well.
	 */
	private static Looper mainLooper = Looper.getMainLooper();
	private static Handler handler = new Handler(Looper.getMainLooper());
	public static void showToast(int stringResId) {
		if (SystemFramework.getInstance().getApplicationContext() == null) {
			return;
		}
		try {
			showToast(SystemFramework.getInstance().getApplicationContext().getResources().getString(stringResId));
		} catch (Resources.NotFoundException e) {
			showToast(stringResId + "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static void showToastAlone(int stringResId) {
		if (SystemFramework.getInstance().getApplicationContext() == null) {
			return;
		}
		try {
			showToastAlone(SystemFramework.getInstance().getApplicationContext().getResources().getString(stringResId));
		} catch (Resources.NotFoundException e) {
			// The fallback goes through showToastAlone, so it creates a new Toast instead of
			// reusing the shared one.
			showToastAlone(stringResId + "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void showToast(final CharSequence info) {
		if (SystemFramework.getInstance().getApplicationContext() == null) {
			return;
		}
		if (Looper.myLooper() == mainLooper) {
			if (mToast == null) {
				mToast = Toast.makeText(SystemFramework.getInstance().getApplicationContext(), info, Toast.LENGTH_LONG);
				mToast.setGravity(Gravity.CENTER, 0, 0);
			} else {
				mToast.setText(info);
			}
			mToast.show();
			return;
		}

		// Off the main thread, showToast shows a fresh toast through showAlone instead of the
		// shared one.
		handler.post(new Runnable() {
			@Override
			public void run() {
				showAlone(info);
			}
		});
	}

	public static void showToastAlone(final CharSequence info) {
		if (SystemFramework.getInstance().getApplicationContext() == null) {
			return;
		}
		if (Looper.myLooper() == mainLooper) {
			showAlone(info);
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				showAlone(info);
			}
		});
	}

	private static void showAlone(CharSequence info) {
		Toast toast = Toast.makeText(SystemFramework.getInstance().getApplicationContext(), info, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
