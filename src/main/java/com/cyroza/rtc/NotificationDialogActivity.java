/*
 * Activity that, while a call is in progress, shows a modal dialog offering to return to the call
 * screen or to leave the call. onCreate reads groupType from the launching intent, registers a
 * local-broadcast receiver and shows the dialog. The enter button opens the single-call or the
 * group meeting screen depending on groupType. The exit button finishes the activity and calls
 * CameraUtil.exitCall. A local broadcast with this class's action closes the activity from
 * elsewhere, and onDestroy dismisses the dialog and unregisters that receiver.
 */
package com.cyroza.rtc;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cyroza.rtc.ui.GMeetingVideoCallActivity;
import com.cyroza.rtc.ui.SingleCallActivity;
import com.cyroza.rtc.utils.MConstant;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * 该activity主要用来全局的通知权限dialog的展示与结束
 */
public class NotificationDialogActivity extends AppCompatActivity {
    AlertDialog noticeDialog;
    private FinishReceiver receiver;
    /**
     * Set from the intent extra; it decides which call screen the enter button opens.
     */
    private int groupType = 0;

    private void showNoticeDialog() {
        if (noticeDialog == null || !noticeDialog.isShowing()) {
            noticeDialog = new AlertDialog.Builder(this)
                    .setTitle("通知或浮窗权限未获取")
                    .setMessage("您有正在进行中视频语音通话")
                    .setNegativeButton("进入", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Only GROUPTYPE_SINGLE opens SingleCallActivity; every other value
                            // opens GMeetingVideoCallActivity.
                            if (groupType == MConstant.GROUPTYPE_SINGLE) {
                                startActivity(new Intent(NotificationDialogActivity.this, SingleCallActivity.class));
                            } else {
                                startActivity(new Intent(NotificationDialogActivity.this, GMeetingVideoCallActivity.class));
                            }
                            finish();
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                    })
                    .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // finish runs before exitCall, so this screen is already closing when
                            // the call is ended.
                            finish();
                            CameraUtil.exitCall(NotificationDialogActivity.this);
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                    }).create();
        }
        // Neither back nor an outside touch cancels the dialog, so it closes only through one of
        // its two buttons or the finish broadcast.
        noticeDialog.setCancelable(false);
        noticeDialog.setCanceledOnTouchOutside(false);
        noticeDialog.show();
    }

    /**
     * 注销关闭本页面的本地广播
     */
    private void unregisterCallReceiver() {
        // Guards against onDestroy running before registerCallReceiver assigned the receiver.
        if (receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            // Falls back to 0 when the launcher passed no groupType extra.
            this.groupType = getIntent().getIntExtra("groupType", 0);
        }
        registerCallReceiver();
        showNoticeDialog();
    }


    @Override
    protected void onDestroy() {
        if (noticeDialog != null && noticeDialog.isShowing()) {
            noticeDialog.dismiss();
            noticeDialog = null;
        }
        unregisterCallReceiver();
        super.onDestroy();
    }

    /**
     * 注册关闭本页面的本地广播
     */
    private void registerCallReceiver() {
        // The action string is the only thing a sender needs to match to close this activity.
        IntentFilter filter = new IntentFilter("com.cyroza.rtc.NotificationDialogActivity");
        receiver = new FinishReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    /**
     * Back is consumed so the user must choose in the dialog. Every other key returns false
     * without reaching super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }

    /**
     * Any intent delivered to it finishes the activity; the intent contents are never read.
     */
    private class FinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
            // Passing zero for both animations makes the close happen without a transition.
            overridePendingTransition(0, 0);
        }
    }
}
