/*
 * Builds a dialog that shows a message and reports once whether the user confirmed or cancelled
 * it. The builder's constructor inflates the layout and wires the confirm button and the cancel
 * listener. setDesc and setCallback then fill in the text and the listener before show.
 */
package com.galrodor.app.c.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galrodor.app.c.R;

/**
 * Tells the user why the login ended (the server's message) and reports, once closed, whether the
 * user confirmed it (true) or went back (false).
 */
public class LogoutDialog {

    public interface CallBack {
        void onResult(boolean confirmed);
    }

    public static final class Builder {

        private final Dialog dialog;
        private final TextView mTvDesc;
        private CallBack mCallback;

        public Builder(Context context) {
            View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_logout, null);
            mTvDesc = inflate.findViewById(R.id.tv_logout_desc);
            dialog = new Dialog(context, R.style.MyDialog);
            dialog.setContentView(inflate);
            // A touch outside does not close it, so only the confirm button or a back press ends
            // it.
            dialog.setCanceledOnTouchOutside(false);
            inflate.findViewById(R.id.tv_logout_confirm).setOnClickListener(view -> {
                // dismiss is used, not cancel, so the cancel listener does not also fire and the
                // callback gets true only once.
                dialog.dismiss();
                if (mCallback != null) {
                    mCallback.onResult(true);
                }
            });
            // A cancel (back press) reports false; mCallback is read when the event happens, so
            // setCallback may be called after construction.
            dialog.setOnCancelListener(d -> {
                if (mCallback != null) {
                    mCallback.onResult(false);
                }
            });
        }

        public Builder setDesc(String desc) {
            mTvDesc.setText(desc);
            return this;
        }

        public Builder setCallback(CallBack callback) {
            this.mCallback = callback;
            return this;
        }

        public Builder show() {
            dialog.show();
            return this;
        }
    }
}
