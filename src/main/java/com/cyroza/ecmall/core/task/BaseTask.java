/*
 * A base for the app's network tasks built on GTask's lifecycle callbacks. onExecStart shows an
 * optional loading dialog and then calls onPre. onExecPost turns the result into an
 * onPost(success, result, message) call, which drives the empty-view listener and error toasts.
 * onExecStop and onCancelled dismiss the dialog. Callers set the public flags before the task
 * starts. getRequestHeaders attaches gparams and an optional A/B test case id.
 */
package com.cyroza.ecmall.core.task;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.cyroza.ecmall.core.R;
import com.cyroza.ecmall.core.http.GHeaderInfo;
import com.cyroza.ecmall.core.http.HttpBuilder;
import com.cyroza.ecmall.core.task.response.BaseResponse;
import com.cyroza.ecmall.core.ui.activity.BaseCommonActivity;
import com.cyroza.ecmall.core.util.view.LoadingDialog;
import com.cyroza.ecmall.core.util.view.LoadingDialogWithMessage;
import com.cyroza.ecmall.core.widget.EmptyViewListener;
import com.cyroza.ecmall.frame.http.task.GTask;
import com.cyroza.mobile.widget.toast.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseTask<T> extends GTask<T> {

    /**
     * Assigned only in onExecStart when isShowProgress is set and stays null otherwise, which is
     * why both dismiss paths check it.
     */
    protected LoadingDialog progressDialog;

    public boolean isShowProgress;

    public boolean isShowErrorMessage = false;

    public boolean isGoGome = false;

    /**
     * Passed as canCancel to the dialog; a user cancel then runs the listener below.
     */
    public boolean canCancelTask = true;

    /**
     * Has effect only when the context is a BaseCommonActivity.
     */
    public boolean isCanFinishPage = false;

    public BaseTask(Context context) {
        super(context);
        // The single-argument constructor shows progress by default.
        inits(true);
    }

    public BaseTask(Context context, boolean isShowProgress) {
        super(context);
        inits(isShowProgress);
    }

    public BaseTask(Context context, boolean isShowProgress, boolean isShowErrorMsg) {
        super(context);
        inits(isShowProgress);
        isShowErrorMessage = isShowErrorMsg;
    }

    private void inits(boolean isShowProgress) {
        this.isShowProgress = isShowProgress;
    }

    @Override
    protected void onExecStart() {
        if (isShowProgress) {
            // On user cancel the task is cancelled first, then onCancelDialog shows the failed
            // layout, and only after that is the page finished.
            progressDialog = showLoadingDialog(mContext, getLoadingMessage(), canCancelTask, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    cancel(true);
                    onCancelDialog();
                    if (isCanFinishPage) {
                        if (mContext instanceof BaseCommonActivity) {
                            ((Activity) mContext).finish();
                        }
                    }
                }
            });
        }
        onPre();
    }

    @Override
    protected void onExecStop() {
        if (isShowProgress && progressDialog != null && mContext != null) {
            // Nothing is dismissed while the Activity is finishing, and any exception from dismiss
            // is swallowed so teardown never throws out of the callback.
            if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
                return;
            }
            try {
                progressDialog.dismiss();
            } catch (Exception e) {

            }
        }
    }

    public void onCancelDialog() {
        if (emptyViewListener != null) {
            emptyViewListener.showLoadFailedLayout();
        }
    }

    @Deprecated
    public void onPre() {

    }

    @Override
    protected void onExecPost(T result) {
        super.onExecPost(result);
        if (result != null) {
            if (result instanceof BaseResponse) {
                BaseResponse res = (BaseResponse) result;
                // expired session: reset the login state instead of delivering the result
                if (mContext != null && mContext instanceof Activity && res.isExpired()) {
                    HttpBuilder.modifyLoginState();// modify the login state
                    return;
                }
                onPost(res.isSuccess(), result, res.getFailReason());
            } else {
                // A non-null result that is not a BaseResponse always counts as success, with an
                // empty message.
                onPost(true, result, "");
            }
        } else {
            // A null result is a failure carrying GTask's mMessage.
            onPost(false, null, mMessage);
        }
    }

    /**
     * Subclasses that override this should call super to keep the empty-view and toast handling;
     * an empty message falls back to a string resource.
     */
    public void onPost(boolean isSuccess, T result, final String message) {
        if (emptyViewListener != null) {
            if (isSuccess) {
                emptyViewListener.hideAll();
            } else {
                emptyViewListener.showLoadFailedLayout();
            }
        }
        if (isShowErrorMessage) {
            if (!isSuccess) {
                ToastUtils.showToast(TextUtils.isEmpty(message) ? mContext.getString(R.string.data_load_fail_exception) : message);
            }
        }
    }

    /**
     * Optional; when it is null, onPost only toasts.
     */
    private EmptyViewListener emptyViewListener;
    public void setEmptyViewListener(EmptyViewListener emptyViewListener){
        this.emptyViewListener = emptyViewListener;
    }

    @Override
    public void noNetError() {
        super.noNetError();
        // The network toast appears only for tasks that show progress, so background tasks fail
        // without a toast.
        if (isShowProgress) {
            ToastUtils.showToast(mContext.getString(R.string.can_not_conntect_network_please_check_network_settings));
        }
    }

    public static LoadingDialog showLoadingDialog(Context con, String message, boolean canCancel,
                                                  DialogInterface.OnCancelListener cancelListener) {
        // A null or empty message, which is what getLoadingMessage returns by default, gives the
        // plain dialog; any text gives the variant with a message.
        if (TextUtils.isEmpty(message)) {
            return LoadingDialog.show(con, message, canCancel, cancelListener);
        }
        return LoadingDialogWithMessage.show(con, message, canCancel, cancelListener);
    }

    public String getLoadingMessage() {
        return null;
    }

    @Override
    public Map<String, String> getRequestHeaders() {
        // Capacity 2 matches the largest number of entries added here.
        Map<String, String> header = new HashMap<String, String>(2);
        header.put("gparams", getGParams());

        String abtestCaseId = gABtestCaseId();
        if (!TextUtils.isEmpty(abtestCaseId)) {
            header.put("abtestcase", abtestCaseId);
        }
        return header;
    }

    /**
     * The empty default means the abtestcase header is omitted.
     */
    public String gABtestCaseId() {
        return "";
    }

    public String getGParams() {
        // A new GHeaderInfo is built on every call, so the value reflects the current state.
        GHeaderInfo ghInfo = new GHeaderInfo(mContext);
        return ghInfo.getGParams();
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // Unlike onExecStop, this path does not check isShowProgress; the null check alone is
        // enough because the dialog is only created when progress is shown.
        if (progressDialog != null && mContext != null) {
            if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
                return;
            }
            try {
                progressDialog.dismiss();
            } catch (Exception e) {

            }
        }
    }

}
