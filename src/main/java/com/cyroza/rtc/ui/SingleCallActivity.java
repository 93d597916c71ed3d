/*
 * Hosts a one-to-one call screen. onCreate wakes the screen and shows it over the lock screen. It
 * then either reuses the SingleCallFragment restored into R.id.entrance_main or builds a new one
 * from the "single_param" Serializable extra. Start and stop are passed on to that fragment. While
 * the activity is resumed, a receiver listens for system-dialog close broadcasts and the
 * "single_video_action_finish" action. Back opens a confirm dialog whose exit button runs
 * exitCall, and onDestroy releases GMeetingManager's info.
 */
package com.cyroza.rtc.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.cyroza.rtc.ActivityTracker;
import com.cyroza.rtc.GMeetingManager;
import com.cyroza.rtc.R;
import com.cyroza.rtc.model.SingleParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * 单人通话界面
 */
public class SingleCallActivity extends MBaseActivity {

    /**
     * Stays null until onCreate restores or creates it, which is why each forwarding call checks
     * it first.
     */
    private SingleCallFragment callFragment = null;
    private SingleParam singleParam;

    /**
     * A new receiver is created on every onResume and is unregistered in the matching onPause, so
     * at most one is registered at a time.
     */
    private HomeKeyReceiver receiver = null;

    /**
     * Clears the notice flag and drops this activity from the tracker before closing. With a
     * fragment present, closing goes through the fragment's close action rather than finish
     * directly.
     */
    void exitCall() {
        GMeetingManager.getInstance().isShowNotice = false;
        //将当前activity退出堆栈
        ActivityTracker.getInstance().removeActivity(this);
        if (callFragment != null) {
            callFragment.performCloseClick();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These flags are added before super.onCreate, so the first window shown already wakes the
        // device and appears over the keyguard.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_suc);
        GMeetingManager.getInstance().isMeetingUIInit = true;
        // After recreation, the fragment manager has already put the old fragment back into the
        // container. Looking it up here keeps a second copy from being added on top.
        if (savedInstanceState != null) {
            callFragment = (SingleCallFragment) getSupportFragmentManager().findFragmentById(R.id.entrance_main);
        }
        if (callFragment == null) {
            getSingleCallPage(getIntent());
        } else {
            // The restored fragment keeps its own arguments, so only the activity's singleParam
            // field is read again from the intent.
            singleParam = (SingleParam) getIntent().getSerializableExtra("single_param");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GMeetingManager.getInstance().releaseInfo(getApplicationContext());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed by returning true, so the call never ends without the dialog.
        // Only the exit button leads to exitCall, while cancel just dismisses the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            new AlertDialog.Builder(this).setTitle("语音通话").setCancelable(true)
                    .setMessage("正在进行语音通话，稍后再试")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                            SensorsDataAutoTrackHelper.trackDialog(dialog, whichButton);
                        }
                    }).setPositiveButton("退出", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                    exitCall();
                    SensorsDataAutoTrackHelper.trackDialog(dialog, whichButton);
                }
            }).create().show();
            return true;
        }
        // Only the back key is handled in this method.
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so broadcasts are handled only while the
        // activity is in the foreground.
        unregisterCloseReceiver(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerCloseReceiver(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(callFragment!=null) {
            callFragment.forwardStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(callFragment!=null) {
            callFragment.forwardStop();
        }
    }

    private void getSingleCallPage(Intent intent) {
        singleParam = (SingleParam) intent.getSerializableExtra("single_param");
        callFragment = SingleCallFragment.newInstance(buildArguments(singleParam));
        // Passing false keeps the fragment off the back stack.
        addFragment(callFragment, false);
    }

    private Bundle buildArguments(SingleParam param) {
        Bundle args = new Bundle();
        args.putSerializable("single_param", param);
        return args;
    }

    private void addFragment(Fragment fragment, boolean addToStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.entrance_main, fragment);
        if (addToStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    private void unregisterCloseReceiver(Context context) {
        // Guards against unregistering when nothing was registered. The field is not cleared
        // afterwards, and the next onResume replaces it.
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }

    private void registerCloseReceiver(Context context) {
        receiver = new HomeKeyReceiver();
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        intentFilter.addAction("single_video_action_finish");
        // One receiver covers both the system close-dialogs broadcast and the app's own finish
        // action.
        context.registerReceiver(receiver, intentFilter);
    }

    class HomeKeyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i("HomeReceiver", "onReceive: action: " + action);
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                // The "reason" extra tells which system event closed the dialogs. For example,
                // pressing home gives "homekey", which shows the floating window.
                String reason = intent.getStringExtra("reason");
                Log.i("HomeReceiver", "reason: " + reason);

                if ("homekey".equals(reason)) {
                    Log.i("HomeReceiver", "homekey");
                    if (callFragment != null) {
                        callFragment.showFloatingWindow();
                    }
                } else if ("recentapps".equals(reason)) {
                    //最近使用的 APP 对话框
                    Log.i("HomeReceiver", "long press home key or activity switch");
                    if (callFragment != null) {
                        callFragment.showFloatingWindow();
                    }
                } else if ("fs_gesture".equals(reason)) {
                    if (callFragment != null) {
                        callFragment.showFloatingWindow();
                    }
                } else if ("lock".equals(reason)) {
                    Log.i("HomeReceiver", "lock");
                } else if ("assist".equals(reason)) {
                    Log.i("HomeReceiver", "assist");
                    if (callFragment != null) {
                        callFragment.showFloatingWindow();
                    }
                }
            } else if ("single_video_action_finish".equals(action)) {
                // Another component can close this screen by sending the
                // "single_video_action_finish" broadcast, but only while the activity is resumed
                // and registered.
                finish();
            }
        }
    }

}
