/*
 * Shows a centred confirmation dialog that passes its CountDownTimer to an OnOpenVideoListener
 * when the user confirms or after a six-second countdown. The Builder constructor inflates the
 * layout, creates the Dialog, wires the close, cancel and submit views, and starts the countdown
 * immediately. The timer therefore runs from construction, not from show(). setOpenVideoListener
 * must be called before the count reaches zero, or the auto-submit finds no listener. Both submit
 * paths dismiss the dialog, and the isShowing() checks stop the countdown from submitting again
 * after that.
 */
package com.privonia.nativ.gmimchat.chat.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import module.gmimchat.R;

public class OpenVideoDialog {

    public static final class Builder{

        OnOpenVideoListener openVideoListener;
        Context mContext;
        private Dialog dialog;
        private CountDownTimer countDownTimer;
        public Builder(Context context){
            mContext = context;
            // Inflating with a null root drops the layout root's own layout params, so the width
            // is set instead in initDialog through setMinimumWidth.
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_open_video,null,false);
            initDialog(view);
            initClick(view);
        }


        private void initClick(View view){
            TextView tvTitle = view.findViewById(R.id.tvTitle);
            tvTitle.setText("即将呼起视频导购");

            ImageView ivClose = view.findViewById(R.id.ivClose);
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Close and cancel only dismiss, and the timer keeps running. Its isShowing()
                    // checks are what stop it from submitting for a dialog that is already closed.
                    dialog.dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });

            TextView tvCancel = view.findViewById(R.id.tvCancel);
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });

            LinearLayout tvSubmit = view.findViewById(R.id.tvSubmit);
            tvSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismissing before the callback means a later onTick or onFinish sees
                    // isShowing() false and does not call onSubmit a second time. The listener
                    // gets the timer so it can cancel it.
                    dialog.dismiss();
                    if(openVideoListener!=null){
                        openVideoListener.onSubmit(countDownTimer);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });

            TextView countTv = view.findViewById(R.id.countDowm);
            // Auto-submits when the countdown reaches zero while the dialog is still showing
            countDownTimer = new CountDownTimer(6000,1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division gives whole seconds left: with 6000 ms and a 1000 ms
                    // interval, a tick at 4987 ms shows "(4s)".
                    countTv.setText("("+millisUntilFinished / 1000 + "s)");
                    String seconds = String.valueOf(millisUntilFinished / 1000);
                    // Only a tick with under 1000 ms left reaches this branch, e.g. 950 / 1000 =
                    // 0. Comparing the string with "0" is the same test as the quotient being
                    // zero.
                    if(seconds.equals("0")){
                        if(openVideoListener !=null && dialog.isShowing()){
                            openVideoListener.onSubmit(countDownTimer);
                        }
                        // Dismiss runs even with no listener, so the dialog still closes at zero
                        // without submitting.
                        dialog.dismiss();
                    }

                }
                // Submits here too when no final tick under one second was delivered and the
                // dialog is still showing.
                @Override
                public void onFinish() {
                    if(openVideoListener !=null && dialog.isShowing()){
                        openVideoListener.onSubmit(countDownTimer);
                    }
                    dialog.dismiss();
                }
            }.start();
        }

        private void initDialog(View view){
            WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            int width = manager.getDefaultDisplay().getWidth();
            // The content's minimum width is the full display width in pixels, so the dialog
            // content is at least as wide as the screen.
            view.setMinimumWidth(width);
            dialog = new Dialog(mContext, R.style.MyDialog);
            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(false);
            // Back presses and outside touches cannot close it, so it ends only through close,
            // cancel, submit or the countdown.
            dialog.setCancelable(false);
            Window window = dialog.getWindow();
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = window.getAttributes();
            window.setAttributes(lp);
        }

        public void show(){
            // The countdown started at construction, so any delay before this call shortens the
            // visible count. If show() is called after onFinish, the dialog appears with no
            // auto-submit left.
            dialog.show();
        }

        public Builder setOpenVideoListener(OnOpenVideoListener openVideoListener){
            // The listener is read only when a click or tick happens, so setting it later still
            // applies to events after that point.
            this.openVideoListener = openVideoListener;
            return this;
        }

    }

    public interface OnOpenVideoListener{
        /**
         * Gets the running timer so the caller can cancel it. On the button path it is called
         * after dismissal, and on the countdown path just before it.
         */
        void onSubmit(CountDownTimer countDownTimer);
    }

}
