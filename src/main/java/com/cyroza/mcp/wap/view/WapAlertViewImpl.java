/*
 * Shows the states of GWapAlertView as modal AlertDialogs on the given activity. There is an
 * empty-data message that finishes the activity, and network-failure and load-failure prompts
 * whose retry button calls the inherited reload(). Each show method first calls hideAll to cancel
 * the dialog still showing, then builds a new one and stores it in alertDialog, so this object
 * keeps at most one of its dialogs visible. The dialogs cannot be cancelled with back or outside
 * taps, so the user must press a button, and each button press is reported to Sensors Data.
 */
package com.cyroza.mcp.wap.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.cyroza.mcp.wap.base.GWapAlertView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class WapAlertViewImpl extends GWapAlertView {
    private Activity mActivity;
    /**
     * Only the most recently built dialog is kept, which is the one hideAll can cancel.
     */
    private AlertDialog alertDialog;

    public WapAlertViewImpl(Activity activity) {
        super();
        mActivity = activity;
    }

    @Override
    public void showNullDataLayout(String message) {
        // This runs before alertDialog is overwritten, because once the field is replaced the old
        // showing dialog could no longer be closed.
        hideAll();
        alertDialog = new AlertDialog.Builder(mActivity)
                .setTitle("提示")
                .setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Confirming the empty-data message closes the dialog and then the hosting
                        // activity, so the user leaves the screen.
                        mActivity.finish();
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }

                })
                .setCancelable(false)
                .create();
        alertDialog.show();
    }

    @Override
    public void showNoNetConnLayout() {
        hideAll();
        // The "取消" button has no listener, so pressing it only closes the dialog and leaves the
        // page without a reload.
        alertDialog = new AlertDialog.Builder(mActivity)
                .setTitle("提示")
                .setMessage("网络不通畅")
                .setPositiveButton("再次加载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        reload();
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                })
                .setNegativeButton("取消", null)
                .setCancelable(false)
                .create();
        alertDialog.show();
    }

    @Override
    public void showLoadFailedLayout() {
        hideAll();
        alertDialog = new AlertDialog.Builder(mActivity)
                .setTitle("提示")
                .setMessage("加载失败")
                .setPositiveButton("再次加载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        reload();
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                })
                .setNegativeButton("取消", null)
                .setCancelable(false)
                .create();
        alertDialog.show();
    }

    @Override
    public void hideAll() {
        // The isShowing check skips dialogs the user already closed with a button.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.cancel();
        }
    }

}
