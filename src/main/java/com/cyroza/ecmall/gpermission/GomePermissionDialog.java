/*
 * A non-cancelable permission prompt that shows a message, reports the user's choice as one
 * boolean callback, and logs each button click with the analytics click tracker after the
 * callback. Each message setter shows its own text view and hides the other, so only the latest
 * kind of message is visible. Touching outside and a single back press do nothing, so a button
 * press is the only way to answer.
 */
package com.cyroza.ecmall.gpermission;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

class GomePermissionDialog extends Dialog {

    private TextView mMsgTv, mRationaleMsgTv;
    private Button mOkBut, mCancelBut;
    private boolean mIsShowCancel;

    public GomePermissionDialog(Context context) {
        super(context);
        init(context);
    }

    public GomePermissionDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    protected GomePermissionDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    /**
     * Every constructor runs this, and the view lookups must follow setContentView or findViewById
     * would find nothing to return.
     */
    private void init(Context context) {
        this.setContentView(R.layout.gpermission_dialog);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        mOkBut = (Button) this.findViewById(R.id.okButton);
        mCancelBut = (Button) this.findViewById(R.id.cancelButton);
        mMsgTv = (TextView) this.findViewById(R.id.msgTextView);
        mRationaleMsgTv = (TextView) this.findViewById(R.id.msgRationaleTextView);

        // Neither button dismisses the dialog here; whoever handles the callback has to close it.
        mOkBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a click is only tracked and nothing else happens.
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(true);
                }

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mCancelBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(false);
                }

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * 设置提示信息
     *
     * @param msg
     */
    public void setGomePermissionMessage(String msg) {
        // Html.fromHtml lets the message carry simple HTML tags such as bold or line breaks.
        mMsgTv.setText(Html.fromHtml(msg));
        mMsgTv.setVisibility(View.VISIBLE);
        mRationaleMsgTv.setVisibility(View.GONE);
    }

    /**
     * 设置提示信息
     *
     * @param msg
     */
    public void setGomePermissionMessageRationale(String msg) {
        mRationaleMsgTv.setText(Html.fromHtml(msg));
        mRationaleMsgTv.setVisibility(View.VISIBLE);
        mMsgTv.setVisibility(View.GONE);
    }

    /**
     * 设置确认按钮提示信息
     *
     * @param msg
     */
    public void setGomePermissionOkButMessage(String msg) {
        mOkBut.setText(msg);
    }

    /**
     * 设置是否可以退出
     *
     * @param hasCancel
     */
    public void setGomePermissionHasCancel(boolean hasCancel) {
        mIsShowCancel = hasCancel;
        if (!hasCancel) {
            mCancelBut.setVisibility(View.GONE);
        }
    }

    /**
     * Only one listener is kept; setting another replaces it.
     */
    private GomePermissionDialogListener mOnClickListener;

    public void setOnClickListener(GomePermissionDialogListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    public interface GomePermissionDialogListener {
        void onClick(boolean isSure);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only the first back release is consumed; repeated key events fall through to the
            // default handling.
            if (event.getRepeatCount() == 0) {
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }
}
