/*
 * Adds an optional loading dialog to JsonCallBack. start shows the dialog when isShowLoging is
 * true, and success or failure dismisses it before calling onSuccess or onFailure. onStart,
 * onSuccess and onFailure are empty, so callers override them. requestFinish passes the current
 * dialog field to onFinish(LoadingDialog) instead of the no-argument onFinish.
 */
package com.brividex.gcoin.sdk.util.network2.callback;

import android.content.Context;

import com.brividex.gcoin.sdk.view.dailog.LoadingDialog;

public class LoadingCallBack<T> extends JsonCallBack<T> {
    private LoadingDialog loadingDialog;
    /**
     * Defaults to true through the one-argument constructor.
     */
    private boolean isShowLoging;
    private Context mContext;
    private boolean isFinish;

    public LoadingCallBack(Context context) {
        this(context, true);
    }

    public LoadingCallBack(Context context, boolean isShowLoging) {
        super(context);
        this.isShowLoging = isShowLoging;
        this.mContext = context;
    }

    public void onFinish(LoadingDialog progress) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void start() {
        if (isShowLoging) {
            showDialog();
        }
        // super.start() still calls onStart, which is empty here.
        super.start();
    }

    @Override
    public void failure(String code, String result, String errText, Exception ex) {
        if (isFinish) {
            return;
        }
        if (isShowLoging) {
            dismissDialog();
        }
        onFailure(code, result, errText, ex);
    }

    @Override
    public void success(String code, T result) {
        if (isFinish) {
            return;
        }
        if (isShowLoging) {
            dismissDialog();
        }
        onSuccess(code, result);
    }

    @Override
    public void requestFinish() {
        if (isFinish) {
            return;
        }
        // In the CallTask flow, success or failure runs before this and clears the field, so the
        // argument is null there.
        onFinish(loadingDialog);
    }

    @Override
    public void onFailure(String code, String result, String errText, Exception ex) {

    }

    @Override
    public void onSuccess(String code, T result) {

    }

    private void showDialog() {
        if (loadingDialog == null && isShowLoging) {
            loadingDialog = new LoadingDialog(mContext);
        }
        loadingDialog.show();
    }

    private void dismissDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Clearing the field lets a later start build a fresh dialog.
            loadingDialog = null;
        }
    }
}
