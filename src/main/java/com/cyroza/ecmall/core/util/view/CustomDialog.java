/*
 * A thin fluent wrapper over the platform AlertDialog.Builder. Each setter passes its value
 * straight through and returns this builder so that calls chain. create builds the dialog without
 * showing it.
 */
package com.cyroza.ecmall.core.util.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The app's message dialog.
 */
public class CustomDialog {

    public static class Builder {
        /**
         * All settings live in this platform builder; the wrapper keeps no state of its own.
         */
        private final AlertDialog.Builder builder;

        public Builder(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        public Builder setTitle(String title) {
            builder.setTitle(title);
            return this;
        }

        public Builder setMessage(String message) {
            builder.setMessage(message);
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(text, listener);
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(text, listener);
            return this;
        }

        public AlertDialog create() {
            return builder.create();
        }
    }
}
