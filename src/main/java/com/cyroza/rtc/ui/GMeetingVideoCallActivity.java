/*
 * Runs the video call screen. It builds a MeetingFragment from the launching intent's extras and
 * passes lifecycle, broadcast and EventBus events on to it. onCreate finishes at once unless
 * GMeetingManager's isShowNotice is set. Otherwise it registers the home-key receiver and
 * EventBus, and builds the meeting UI when CardUrlHolder reports the permissions are held;
 * onRequestPermissionsResult and the permission dialog retry or end the call. meetingFragment
 * exists only after initMeetingUi, so handlers check it first. onStart and onStop pair
 * connectivity registration with resuming and stopping the float video, and home-style broadcasts
 * push the call into a float window or the background.
 */
package com.cyroza.rtc.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.cyroza.rtc.ActivityTracker;
import com.cyroza.rtc.GMeetingManager;
import com.cyroza.rtc.R;
import com.cyroza.rtc.api.bean.MeetingParams;
import com.cyroza.rtc.model.GMData;
import com.cyroza.rtc.model.GMVideoUserInfo;
import com.cyroza.rtc.model.GoodsInfo;
import com.cyroza.rtc.model.GoodsInfoEvent;
import com.cyroza.rtc.ui.floatvideo.BeatVideoService;
import com.cyroza.rtc.ui.videolayout.SoundPoolManager;
import com.cyroza.rtc.utils.MConstant;
import com.cyroza.rtc.utils.RtcWindowHelper;
import com.cyroza.smart.utils.GMLog;
import com.cyroza.smart.utils.ToastUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GMeetingVideoCallActivity extends MBaseActivity {
    /**
     * Null until initMeetingUi creates it; the handlers below check it for null, and most also
     * check isAdded(), before using it.
     */
    public MeetingFragment meetingFragment;
    /**
     * Built lazily on the first onStart and reused on later starts.
     */
    private IntentFilter connectivityFilter = null;
    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // This action string matches ConnectivityManager.CONNECTIVITY_ACTION, the only action
            // added to connectivityFilter.
            if (("android.net.conn.CONNECTIVITY_CHANGE").equals(action)) {
                // A broadcast without a NetworkInfo extra is ignored entirely.
                NetworkInfo info = intent.getParcelableExtra("networkInfo");
                if (info != null) {
                    NetworkInfo.State state = info.getState();
                    // A connected, available Wi-Fi or mobile network calls setNetError(false); a
                    // connected network of any other type changes nothing.
                    if (NetworkInfo.State.CONNECTED == state && info.isAvailable()) { //网络已连接
                        //获取网络类型
                        if (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_MOBILE) {
                            runOnUiThread(() -> disableVideo());
                        }
                    } else {
                        // On a lost or unavailable network, only the user whose id equals
                        // CardUrlHolder.maxUserId gets setNetError(true); other users see no
                        // change.
                        if (CardUrlHolder.maxUserId.equals(GMeetingManager.getInstance().getLoginUserInfo().getUserId())) {
                            runOnUiThread(() -> enableVideo());
                        }
                    }
                }
            }
        }

        // Passes false to setNetError, and does so only while the fragment is attached.
        private void disableVideo() {
            if (meetingFragment != null && meetingFragment.isAdded()) {
                meetingFragment.setNetError(false);
            }
        }

        private void enableVideo() {
            if (meetingFragment != null && meetingFragment.isAdded()) {
                meetingFragment.setNetError(true);
            }
        }
    };

    /**
     * Called from every onStart and undone by unregisterReceiver in onStop; a registration failure
     * is only printed.
     */
    private void registerConnectivityReceiver () {
        try {
            if (connectivityFilter == null) {
                connectivityFilter = new IntentFilter();
                connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            }
            registerReceiver(connectivityReceiver, connectivityFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set when the user taps either permission-dialog button. The next failed permission result
     * then ends the meeting instead of showing the dialog again. moveToBackground clears it when
     * no fragment exists.
     */
    boolean permissionRefused = false;
    AlertDialog permissionDialog;

    /**
     * With a fragment, the call shrinks into the float window. Without one, the activity is
     * untracked and its task sent back, and the refusal flag is reset so a later permission
     * failure shows the dialog again.
     */
    private void moveToBackground() {
        if (meetingFragment != null) {
            meetingFragment.enterFloatWindow();
        } else {
            ActivityTracker.getInstance().removeActivity(this);
            moveTaskToBack(true);
            permissionRefused = false;
        }
    }

    /**
     * Reuses the dialog while it is still showing; otherwise it builds a new one.
     */
    private void showPermissionDialog() {
        if (permissionDialog == null || !permissionDialog.isShowing()) {
            permissionDialog = new AlertDialog.Builder(this).setTitle("").setCancelable(true)
                    .setMessage("进入视频需要开启麦克风和摄像头权限")
                    .setNegativeButton("", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            permissionRefused = true;
                            // Only if CardUrlHolder now reports the permissions held does this
                            // build the meeting UI; otherwise the dialog simply closes.
                            if (CardUrlHolder.hasPermissions(GMeetingVideoCallActivity.this)) {
                                GMeetingVideoCallActivity.this.initMeetingUi();
                            }
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                    }).setPositiveButton("", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            permissionRefused = true;
                            dialog.dismiss();
                            GMeetingVideoCallActivity.this.endMeeting();
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                    }).create();
        }
        // These override the builder's setCancelable(true): back and outside taps cannot dismiss
        // the dialog, so one of the two buttons must be chosen.
        permissionDialog.setCancelable(false);
        permissionDialog.setCanceledOnTouchOutside(false);
        permissionDialog.show();
    }

    /**
     * Stops the foreground service, clears isShowNotice, releases the ringtone pool and untracks
     * the activity before ending the room. Because isShowNotice is cleared, a later onCreate takes
     * the early-finish path.
     */
    void endMeeting() {
        //1.结束前台服务
        stopService(new Intent(this, BeatVideoService.class));
        GMeetingManager.getInstance().isShowNotice = false;
        //2.销毁铃声
        SoundPoolManager.getInstance().destroy();
        //3.销毁通话界面
        ActivityTracker.getInstance().closeActivity(this);
        //4.结束房间
        if (meetingFragment != null) {
            // When a fragment exists, its hangup handles the teardown; the activity calls finish
            // itself only when none was ever built.
            meetingFragment.hangupOnRelease();
        } else {
            finish();
        }
    }


    /**
     * Every finish, including the early exits in onCreate and initMeetingUi, first launches
     * TransitionActivity and then closes with the rtc_out exit animation.
     */
    @Override
    public void finish() {
        Intent intentRtcMode = new Intent(this, TransitionActivity.class);
        startActivity(intentRtcMode);
        super.finish();
        overridePendingTransition(0, R.anim.rtc_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the top-in entry animation applies to this activity's
        // opening.
        overridePendingTransition(R.anim.rtc_top_in, 0);
        // 保持屏幕常亮，点亮屏幕，在锁屏上显示并解除锁屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        // Without a pending notice, the activity closes before registering receivers, EventBus or
        // any UI.
        if (!GMeetingManager.getInstance().isShowNotice) {
            GMLog.e("============ showNotice:" + GMeetingManager.getInstance().isShowNotice);
            // finish() starts the transition screen.
            finish();
            return;
        }
        registerHomeReceiver(this);
        // EventBus throws if the same subscriber registers twice, so the check keeps a repeated
        // onCreate path from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Without permissions no layout is set yet; onRequestPermissionsResult or the permission
        // dialog's negative button builds it later.
        if (CardUrlHolder.hasPermissions(this)) {
            initMeetingUi();
        }
    }


    @Override
    protected void onDestroy() {
        unregisterHomeReceiver(this);
        EventBus.getDefault().unregister(this);
        // Dismisses a showing dialog so its window does not outlive the activity.
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }
        // Passes the application context, not this activity, to the meeting manager's release.
        GMeetingManager.getInstance().releaseInfo(getApplicationContext());
        GMLog.e("");
        super.onDestroy();
    }

    /**
     * Delivered on the main thread. Type 4 is dispatched further by MeetingParams.getExtraType(),
     * and only while the fragment is attached.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GoodsInfoEvent goodsInfoEvent) {
        GMLog.e("走EventBus   event:" + goodsInfoEvent);
        switch (goodsInfoEvent.getEventType()) {
            case 4: {
                if (meetingFragment != null && meetingFragment.isAdded()) {
                    MeetingParams meetingParams = goodsInfoEvent.getMeetingParams();
                    int extraType = meetingParams.getExtraType();
                    switch (extraType) {
                        // For these extra types the user is looked up, and if found while
                        // CardUrlHolder has users, removeUserIfNeeded runs after a 500 ms timer
                        // keyed by that user id.
                        case 10002:
                        case 10004:
                        case 10005:
                        case 10006: {
                            GMVideoUserInfo userInfo = CardUrlHolder.getUserInfo(meetingParams);
                            GMLog.e("EventBus type:" + extraType + "  gmUserInfo:" + userInfo);
                            if (userInfo != null && CardUrlHolder.getUsers() != null && !CardUrlHolder.getUsers().isEmpty()) {
                                CardUrlHolder.startTimer(userInfo.getUserId(), new Runnable() {
                                    @Override
                                    public void run() {
                                        meetingFragment.removeUserIfNeeded(userInfo.getUserId(), true);
                                    }
                                }, 500L);
                            }
                            break;
                        }
                        case 10003:
                            meetingFragment.finishActivity();
                            break;
                        case 10007:
                            // Called users are added only when the meeting is valid and the
                            // manager's video status is true.
                            if (CardUrlHolder.isValidMeeting(meetingParams) && GMeetingManager.getInstance().getVideoStatus()) {
                                meetingFragment.addCalledUsers(meetingParams);
                            }
                            break;
                        default:
                            break;
                    }
                }
                break;
            }
            case 2: { //新增用户
                String groupId = goodsInfoEvent.getGroupId();
                // An invite for a missing or different group shows a toast and is dropped. A
                // matching one is applied only once the fragment is attached and has entered.
                if (TextUtils.isEmpty(groupId) || !TextUtils.equals(GMeetingManager.getInstance().mGroupId, groupId)) {
                    ToastUtil.showToast("您已在其他群进行群聊。");
                    break;
                }
                GMVideoUserInfo.IntentParams intentParams = goodsInfoEvent.getIntentParams();
                if (meetingFragment != null && meetingFragment.isAdded() && meetingFragment.entered) {
                    meetingFragment.addInvitedUsers(intentParams);
                }
                break;
            }
            // Needs only a non-null fragment, not an attached one.
            case 9:
                if (meetingFragment != null) {
                    meetingFragment.finishOnOtherDevice();
                }
                break;
            // Types 11 and 12 both require an attached fragment and non-null params; they then
            // update the store id or handle a multi-answer.
            case 11: {
                if (meetingFragment != null && meetingFragment.isAdded()) {
                    MeetingParams params = goodsInfoEvent.getMeetingParams();
                    if (params != null) {
                        meetingFragment.updateStoreId(params);
                    }
                }
                break;
            }
            case 12: {
                if (meetingFragment != null && meetingFragment.isAdded()) {
                    MeetingParams params = goodsInfoEvent.getMeetingParams();
                    if (params != null) {
                        meetingFragment.onMultiAnswer(params);
                    }
                }
                break;
            }
            case 10:
                GMLog.e("eventbus ======> permissionApply");
                // The fragment is checked when the 1500 ms timer fires rather than when the event
                // arrives, because it may be detached by then.
                CardUrlHolder.startTimer("", new Runnable() {
                    @Override
                    public void run() {
                        if (meetingFragment != null && meetingFragment.isAdded()) {
                            GMLog.e("activity ======> permissionApply");
                            meetingFragment.applyFloatPermission();
                        }
                    }
                }, 1500L);
                break;
            case 8: {
                GMData imGoodsInfo = goodsInfoEvent.getMeetingParams().getData();
                if (imGoodsInfo != null) {
                    // An extra type of EXTRA_TYPE_GOODS or 0 shows the goods card,
                    // EXTRA_TYPE_TAOGOU shows the card info, and any other type is ignored.
                    if (MConstant.EXTRA_TYPE_GOODS == imGoodsInfo.getExtraType() || imGoodsInfo.getExtraType() == 0) {
                        GoodsInfo goods = imGoodsInfo.getGoods();
                        if (meetingFragment != null) {
                            meetingFragment.showGoodsCard(goods);
                        }
                    } else if (MConstant.EXTRA_TYPE_TAOGOU == imGoodsInfo.getExtraType()) {
                        if (meetingFragment != null) {
                            meetingFragment.showCardInfo(imGoodsInfo.getCardInfo());
                        }
                    }
                }
                break;
            }
            case 5:
                if (meetingFragment != null) {
                    meetingFragment.hangupOnRelease();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed (returns true) and opens a confirm dialog: the positive button
        // hangs up, the negative one only closes the dialog. Other keys return false without
        // calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlertDialog alertDialog = new AlertDialog.Builder(GMeetingVideoCallActivity.this).setTitle("").setCancelable(true)
                    .setMessage("正在进行音视频通话，稍后再试")
                    .setNegativeButton("", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                    }).setPositiveButton("", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (meetingFragment != null) {
                                meetingFragment.hangupOnRelease();
                            }
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                    }).create();
            alertDialog.show();
            return true;
        } else {
            return false;
        }

    }


    /**
     * onNewIntent does not call setIntent, so getIntent() still returns the original launch intent
     * when initMeetingUi later reads extras.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        GMLog.e("==================onNewIntent  rtcFragment：" + meetingFragment + "    " + (meetingFragment != null ? meetingFragment.isAdded() : "  "));
        // An attached fragment resumes from the float window with true; otherwise the activity
        // asks again for permissions through the dialog.
        if (meetingFragment != null && meetingFragment.isAdded()) {
            meetingFragment.onResumeFromFloat(true);
        } else {
            showPermissionDialog();
        }
    }

    @Override
    public void onRequestPermissionsResult(int reqCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(reqCode, permissions, grantResults);
        GMLog.e("activity 权限开启状态码 reqCode:" + reqCode + " length:" + permissions.length);
        // Grants are counted in the shared static CardUrlHolder.mGrantedCount, and the UI is built
        // only if every requested permission was granted. Example: two permissions with results
        // [GRANTED, DENIED] give a count of 1, not 2, so the dialog shows the first time and
        // endMeeting runs once permissionRefused is set.
        if (reqCode == 0x1000) {
            for (int state : grantResults) {
                if (state == PackageManager.PERMISSION_GRANTED) {
                    CardUrlHolder.mGrantedCount++;
                }
            }
            // The length check keeps an empty result from matching a count of 0.
            if (CardUrlHolder.mGrantedCount == permissions.length && permissions.length > 0) {
                initMeetingUi();
            } else {
                if (!permissionRefused) {
                    showPermissionDialog();
                } else {
                    endMeeting();
                }
            }
            // Reset after each result so the next one counts from zero.
            CardUrlHolder.mGrantedCount = 0;
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Passes false here, unlike onNewIntent's true.
        if (meetingFragment != null) {
            meetingFragment.onResumeFromFloat(false);
        }
        registerConnectivityReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (meetingFragment != null) {
            // Mirrors onStart: stops the float video and drops the connectivity receiver
            // registered there.
            meetingFragment.stopFloatVideo();
        }
        unregisterReceiver(connectivityReceiver);
    }


    /**
     * Role 1, the called side. The keys repeat the intent extra names read in initMeetingUi, so
     * the fragment reads the same names.
     */
    private Bundle buildBeingCalledBundle(GMVideoUserInfo beingCallUser, GMVideoUserInfo.IntentParams invitingUser, int roomId, String groupId, int groupType, String sGroupId) {
        Bundle args = new Bundle();
        args.putInt("user_role_type", 1);
        args.putInt("room_id", roomId);
        args.putString("group_id", groupId);
        args.putString("s_group_id", sGroupId);
        args.putInt("group_type", groupType);
        args.putSerializable("being_call_user_model", beingCallUser);
        args.putSerializable("other_inviting_user_model", invitingUser);
        return args;
    }

    /**
     * Role 2, the inviting side. The room id passed in as mCallType is stored under "room_id".
     */
    private Bundle buildInvitingBundle(GMVideoUserInfo.IntentParams userModel, int mCallType, String groupId, int groupType, String sGroupId) {
        Bundle args = new Bundle();
        args.putInt("user_role_type", 2);
        args.putInt("room_id", mCallType);
        args.putString("group_id", groupId);
        args.putString("s_group_id", sGroupId);
        args.putInt("group_type", groupType);
        args.putSerializable("user_model", userModel);
        return args;
    }

    /**
     * Role 3. This bundle carries user_call_type in place of any user model.
     */
    private Bundle buildReturnCallBundle(int mode, String groupId, int groupType, int mBeingCallMode, String sGroupId) {
        Bundle args = new Bundle();
        args.putInt("user_role_type", 3);
        args.putInt("room_id", mode);
        args.putString("group_id", groupId);
        args.putString("s_group_id", sGroupId);
        args.putInt("group_type", groupType);
        args.putInt("user_call_type", mBeingCallMode);
        return args;
    }

    /**
     * Marks the UI as initialised and clears isOverMeeting before validating the extras, so an
     * early finish leaves both flags set this way.
     */
    private void initMeetingUi() {
        GMeetingManager.getInstance().isMeetingUIInit = true;
        GMLog.e("页面已经启动");
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_rtc);
        RtcWindowHelper.init(this);
        GMeetingManager.getInstance().isOverMeeting = false;
        Intent intent = getIntent();
        int mRoomId = intent.getIntExtra("room_id", 0);
        String mGroupId = intent.getStringExtra("group_id");
        String mGroupSId = intent.getStringExtra("s_group_id");
        // A missing or empty group id finishes before any fragment is created.
        if (TextUtils.isEmpty(mGroupId)) {
            finish();
            return;
        }
        // Missing extras default to group type 2, call mode 0 and role 1, so an intent without a
        // role is treated as the called side.
        int mGroupType = intent.getIntExtra("group_type", 2);
        int mBeingCallMode = intent.getIntExtra("user_call_type", 0);
        int mRoleType = intent.getIntExtra("user_role_type", 1);
        if (mRoleType == 1) { //被叫
            GMVideoUserInfo beingCallUser = (GMVideoUserInfo) intent.getSerializableExtra("being_call_user_model");
            GMVideoUserInfo.IntentParams invitingUser = (GMVideoUserInfo.IntentParams) intent.getSerializableExtra("other_inviting_user_model");
            Bundle args = buildBeingCalledBundle(beingCallUser, invitingUser, mRoomId, mGroupId, mGroupType, mGroupSId);
            meetingFragment = MeetingFragment.newInstance(args);
        } else if (mRoleType == 4) {
            GMLog.e("房间已经结束");
            finish();
            return;
        } else if (mRoleType == 3) {
            Bundle args = buildReturnCallBundle(mRoomId, mGroupId, mGroupType, mBeingCallMode, mGroupSId);
            meetingFragment = MeetingFragment.newInstance(args);
        } else {
            GMVideoUserInfo.IntentParams userModel = (GMVideoUserInfo.IntentParams) intent.getSerializableExtra("user_model");
            Bundle args = buildInvitingBundle(userModel, mRoomId, mGroupId, mGroupType, mGroupSId);
            meetingFragment = MeetingFragment.newInstance(args);
        }
        // commitNow attaches the fragment synchronously, so isAdded() checks pass immediately
        // after this returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.rtc_entrance_main, meetingFragment).commitNow();
    }

    private HomeKeyReceiver mHomeKeyReceiver = null;

    /**
     * 注册广播
     */
    private void registerHomeReceiver(Context mContext) {
        // A fresh receiver is created on each call and listens for ACTION_CLOSE_SYSTEM_DIALOGS,
        // whose "reason" extra names the cause; failures are only printed.
        try {
            mHomeKeyReceiver = new HomeKeyReceiver();
            IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            mContext.registerReceiver(mHomeKeyReceiver, homeFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 注销广播
     */
    private void unregisterHomeReceiver(Context mContext) {
        try {
            // Skipped when registration never created a receiver, as on the early-finish path of
            // onCreate.
            if (mHomeKeyReceiver != null) {
                mContext.unregisterReceiver(mHomeKeyReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    class HomeKeyReceiver extends BroadcastReceiver {
        static final String REASON = "reason";
        static final String RECENTAPPS = "recentapps";
        static final String HOME = "homekey";
        static final String LOCK = "lock";
        static final String ASSIST = "assist";
        static final String FS_GESTURE = "fs_gesture";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i("HomeReceiver", "onReceive: action: " + action);
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                // android.intent.action.CLOSE_SYSTEM_DIALOGS
                String reason = intent.getStringExtra(REASON);
                Log.i("HomeReceiver", "reason: " + reason);

                // The homekey, recentapps, fs_gesture and assist reasons move the call to the
                // background, lock only logs, and any other reason is ignored.
                if (HOME.equals(reason)) {
                    //表示按了home键,程序到了后台
                    Log.i("HomeReceiver", "homekey");
                    moveToBackground();
                } else if (RECENTAPPS.equals(reason)) {
                    Log.i("HomeReceiver", "long press home key or activity switch");
                    // long press the home key or "Recent Apps" switch
                    moveToBackground();
                } else if (FS_GESTURE.equals(reason)) {
                    moveToBackground();
                } else if (LOCK.equals(reason)) {
                    Log.i("HomeReceiver", "lock");
                } else if (ASSIST.equals(reason)) {
                    Log.i("HomeReceiver", "assist");
                    moveToBackground();
                }
            }
        }
    }

}
