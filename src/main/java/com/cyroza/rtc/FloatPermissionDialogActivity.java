/*
 * Activity that shows a dialog asking for the floating-window permission, sends the user to the
 * system settings through FloatVideoManager, and closes once the permission is granted. onCreate
 * shows the dialog. The positive button sets awaitingPermissionReturn, so the next onResume that
 * finds the permission granted posts a GoodsInfoEvent and finishes. finish then picks the
 * follow-up from GMeetingManager.isShowNotice and the permission state: either it minimizes the
 * meeting, or it opens NotificationDialogActivity.
 */
package com.cyroza.rtc;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.cyroza.mcp.wap.util.NotificationUtils;
import com.cyroza.rtc.model.GoodsInfoEvent;
import com.cyroza.rtc.ui.floatvideo.FloatVideoManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * 该activity主要用来管理全局的浮窗与通知权限dialog的展示与结束
 */
public class FloatPermissionDialogActivity extends AppCompatActivity {
    AlertDialog permissionDialog;
    private boolean awaitingPermissionReturn = false;

    /**
     * Every close path goes through here, including the back-key cancel and the return from
     * settings. With isShowNotice set, a granted permission minimizes the meeting.
     * NotificationDialogActivity is started only when both notifications and the float permission
     * are missing. With notifications enabled but no permission, the activity just closes.
     */
    @Override
    public void finish() {
        if (GMeetingManager.getInstance().isShowNotice && FloatVideoManager.checkPermission(this)) {
            if (permissionDialog != null && permissionDialog.isShowing()) {
                permissionDialog.dismiss();
                permissionDialog = null;
            }
            GMeetingManager.getInstance().onMinimize(this);
        } else if (GMeetingManager.getInstance().isShowNotice && !NotificationUtils.isNotificationEnabled(FloatPermissionDialogActivity.this) && !FloatVideoManager.checkPermission(this)) {
            if (permissionDialog != null && permissionDialog.isShowing()) {
                permissionDialog.dismiss();
                permissionDialog = null;
            }
            startActivity(new Intent(this, NotificationDialogActivity.class));
        }
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        super.onCreate(savedInstanceState);
        // A failure while building or showing the dialog is only printed, and the activity stays
        // open without a dialog.
        try {
            showPermissionDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }
        super.onDestroy();
    }

    /**
     * Acts only when the permission is now granted and the user pressed the button first. If the
     * permission was already granted before any click, the activity stays open.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (FloatVideoManager.checkPermission(this)) {
            if (awaitingPermissionReturn) {
                // Posted before finish, so listeners see the event before finish's minimize branch
                // runs.
                EventBus.getDefault().post(new GoodsInfoEvent(10, ""));
                finish();
            } else {
                awaitingPermissionReturn = false;
            }
        }
    }


    private void showPermissionDialog() {
        //点击开启后，跳转到权限设置界面让用户授权
        if (permissionDialog == null || !permissionDialog.isShowing()) {
            // The positive button gets no listener here. Its real handler is attached in onShow,
            // because getButton returns null until the dialog is shown. A listener set directly on
            // the button also keeps the dialog open after the click.
            permissionDialog = new AlertDialog.Builder(this)
                    .setTitle("浮窗权限未获取")
                    .setMessage("你的手机没有授权获得浮窗权限，视频语音通话最小化不能正常使用")
                    .setPositiveButton("开启", null).create();
        }
        // Outside touches are ignored, so the back key is the only way to cancel.
        permissionDialog.setCanceledOnTouchOutside(false);
        permissionDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // 按钮点击事件
                permissionDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FloatVideoManager.applyPermission(FloatPermissionDialogActivity.this);
                        awaitingPermissionReturn = true;
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
            }
        });
        //点击back返回键，弹窗取消
        permissionDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            // Cancelling finishes the activity, which routes through the permission checks in
            // finish.
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        permissionDialog.show();
    }
}
