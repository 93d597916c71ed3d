/*
 * Shows a dialog that displays a phone number and offers to dial it, copy it to the clipboard or
 * close. showCallPhoneDialog builds one CallPhoneDialogView and one Dialog on first use and keeps
 * both in fields, so later calls on the same instance only swap the number and show the same
 * dialog again. The inner view's click handler dismisses that shared dialog, runs the chosen
 * action, then reports the button to whichever ClickListener the latest show call stored.
 */
package com.cyroza.ecmall.business.login.util;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyroza.ecmall.core.util.view.CustomDialogUtil;
import com.cyroza.ecmall.widget.R;
import com.cyroza.mobile.frame.gutils.PhoneUtils;
import com.cyroza.mobile.widget.toast.ToastUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * 自定义拨打电话的对话框
 */
public class CallPhoneDialogUtil {
	/**
	 * Built with the Context of the first show call and reused afterwards, even when a later call
	 * passes a different Context.
	 */
	private CallPhoneDialogView mCallPhoneDialogView;
	private Dialog mDialog;
	// 事件调用
	private ClickListener mClickListener;

	/**
	 * Each callback runs after the dialog has been dismissed; the dial and copy callbacks also run
	 * after their action.
	 */
	public interface ClickListener {
		void onClickCallPhone();

		void onClickCancel();

		void onClickCopy();
	}

	public void showCallPhoneDialog(Context context, String phoneNum, ClickListener clickListener) {
		// A null or empty number returns before anything changes, so the earlier listener and
		// number are kept.
		if(TextUtils.isEmpty(phoneNum))
			return;
		mClickListener = clickListener;
		if (mCallPhoneDialogView == null)
			mCallPhoneDialogView = new CallPhoneDialogView(context);
		mCallPhoneDialogView.setPhoneNum(phoneNum);
		// Created only once; later calls just call show() on the existing dialog.
		if (mDialog == null)
			mDialog = CustomDialogUtil.showCustomViewDialog(context, mCallPhoneDialogView);
		mDialog.show();
	}

	/**
	 * Stores a null listener, which replaces any listener set by an earlier call.
	 */
	public void showCallPhoneDialog(Context context, String phoneNum) {
		showCallPhoneDialog(context, phoneNum, null);
	}

	/**
	 * Non-static inner class, so its click handler reaches the outer instance's mDialog and
	 * mClickListener.
	 */
	private class CallPhoneDialogView extends LinearLayout implements View.OnClickListener {
		private Context mContext;
		private TextView mPhone;
		private String mPhoneNum;

		public CallPhoneDialogView(Context context) {
			super(context);
			init(context);
		}

		public CallPhoneDialogView(Context context, AttributeSet attrs) {
			super(context, attrs);
			init(context);
		}

		public CallPhoneDialogView(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			init(context);
		}

		private void init(Context context) {
			mContext = context;
			setOrientation(VERTICAL);
			View mView = View.inflate(mContext, R.layout.mygome_longin_call_phone_dialog, this);
			mView.findViewById(R.id.my_gome_dialog_call).setOnClickListener(this);
			mView.findViewById(R.id.my_gome_dialog_call_cancel).setOnClickListener(this);
			mView.findViewById(R.id.my_gome_dialog_call_copy).setOnClickListener(this);
			mPhone = (TextView) mView.findViewById(R.id.my_gome_dialog_call_phone);
		}

		@Override
		public void onClick(View view) {
			int id = view.getId();
			if (id == R.id.my_gome_dialog_call) {
				PhoneUtils.callPhone(mContext, mPhoneNum);
				mDialog.dismiss();
				if (mClickListener != null) {
					mClickListener.onClickCallPhone();
				}
			} else if (id == R.id.my_gome_dialog_call_cancel) {
				mDialog.dismiss();
				if (mClickListener != null) {
					mClickListener.onClickCancel();
				}
			} else if (id == R.id.my_gome_dialog_call_copy) {
				copy(mPhoneNum, mContext);
				mDialog.dismiss();
				if (mClickListener != null) {
					mClickListener.onClickCopy();
				}
				ToastUtils.showToast(mContext, "已经复制到剪切板");
			}
			SensorsDataAutoTrackHelper.trackViewOnClick(view);
		}

		private void copy(String text, Context context) {
			ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(text);
		}

		public void setPhoneNum(String phoneNum) {
			// Ignores empty input, so the view keeps showing the previous number.
			if(TextUtils.isEmpty(phoneNum))
				return;
			mPhoneNum = phoneNum;
			mPhone.setText(phoneNum);
		}
	}
}
