/*
 * Shows a message with an OK button and an optional cancel button, built from a fixed layout.
 * Back-key cancel and outside touches are turned off. Each button dismisses the dialog and then
 * calls the listener set for it, if there is one. Callers set the message, button texts and
 * listeners after construction.
 */
package com.cyroza.ecmall.core.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyroza.ecmall.widget.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class GDialog extends Dialog {
    private Button mOkBut, btnCancel;
    private Context mContext;
    private TextView mMsgTv;
    private View.OnClickListener mOkClickListener;
    private View.OnClickListener mCancelClickListener;

    public GDialog(Context context) {
        super(context);
        init(context);
    }

    public GDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    protected GDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        this.setContentView(R.layout.gdialog);
        // onKeyUp also consumes the back key, on top of this flag.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        mOkBut = (Button) this.findViewById(R.id.okButton);
        btnCancel = (Button) this.findViewById(R.id.btn_cancel);
        mMsgTv = (TextView) this.findViewById(R.id.msgTextView);

        mOkBut.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The listener runs after dismiss() has been called, so it sees the dialog already
                // closing.
                GDialog.this.dismiss();
                if (mOkClickListener != null) {
                    mOkClickListener.onClick(v);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GDialog.this.dismiss();
                if (mCancelClickListener != null) {
                    mCancelClickListener.onClick(v);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void setMessage(String msg) {
        // The message is parsed as HTML, so tags are rendered and literal < or & characters must
        // be escaped.
        mMsgTv.setText(Html.fromHtml(msg));
        mMsgTv.setVisibility(View.VISIBLE);
    }

    public void setOkButMessage(String okMsg) {
        mOkBut.setText(okMsg);
    }

    public void setCancelBtnMessage(String cancelMsg) {
        // Setting the cancel text also makes the cancel button and the v_cut_line view visible.
        btnCancel.setVisibility(View.VISIBLE);
        findViewById(R.id.v_cut_line).setVisibility(View.VISIBLE);
        btnCancel.setText(cancelMsg);
    }

    /**
     * Listeners are read at click time, so they can be set or replaced at any point before a
     * click; with null, the button only dismisses.
     */
    public void setOkListenter(View.OnClickListener l) {
        this.mOkClickListener = l;
    }

    public void setCancelListenter(View.OnClickListener l) {
        this.mCancelClickListener = l;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Swallows the first release of the back key; repeated events and all other keys go to
        // Dialog.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
