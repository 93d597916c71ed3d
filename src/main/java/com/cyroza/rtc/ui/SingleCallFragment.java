/*
 * Runs a one-to-one audio or video call screen. It reads a SingleParam from the arguments and
 * registers a delegate with the shared MeetingCalling instance. It then either invites the other
 * user (role 2) or rings as the invitee (role 1). callState holds the phase, and refreshCallView
 * maps it to the visible button groups. One repeating timer sends server heartbeats and, once
 * connected, ticks the call clock. A 45000 timeout ends an unanswered call. The delegate's end
 * callbacks, cancel, hang-up, a failed accept and onDestroy all reach release, which stops the
 * timers, the float window and the calling engine.
 */
package com.cyroza.rtc.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.cyroza.rtc.ActivityTracker;
import com.cyroza.rtc.GMeetingManager;
import com.cyroza.rtc.NotificationDialogActivity;
import com.cyroza.mcp.wap.util.NotificationUtils;
import com.cyroza.rtc.R;
import com.cyroza.rtc.api.bean.MeetingParams;
import com.cyroza.rtc.api.bean.MeetingResp;
import com.cyroza.rtc.model.GMVideoUserInfo;
import com.cyroza.rtc.model.MeetingCalling;
import com.cyroza.rtc.model.MeetingCallingDelegate;
import com.cyroza.rtc.model.SingleParam;
import com.cyroza.rtc.model.impl.base.CallModel;
import com.cyroza.rtc.ui.floatvideo.BeatVideoService;
import com.cyroza.rtc.ui.floatvideo.FloatVideoManager;
import com.cyroza.rtc.ui.view.GlideRoundTransform;
import com.cyroza.rtc.utils.DrawableUtil;
import com.cyroza.rtc.utils.SingleUtil;
import com.cyroza.smart.base.EnvConfig;
import com.cyroza.smart.net.NetCallBack;
import com.cyroza.smart.net.RxTimerUtil;
import com.cyroza.smart.utils.GMLog;
import com.cyroza.smart.utils.ToastUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 单聊
 */
public class SingleCallFragment extends Fragment implements View.OnClickListener {
    private MeetingCalling meetingCalling;
    private FloatVideoManager floatVideoManager;
    private Activity activity;
    /**
     * Period handed to heartbeatTimer.interval; the same number is also printed in the heartbeat
     * log lines.
     */
    public int beatIntervalSeconds = 1000;
    /**
     * Elapsed call clock, advanced once per timer tick only while callState is 6; reset to 0 when
     * the expected peer enters.
     */
    private int mSecond = 0;
    /**
     * 0 until initCall copies the role type in: 2 means this side is inviting, 1 means this side
     * is invited, 6 means connected; refreshCallView treats any value other than 1 or 2 like
     * connected.
     */
    private int callState = 0;
    /**
     * The three toggles are mirrored both to the icons' activated state and to the engine, in
     * refreshControls and in onClick.
     */
    private boolean isOpenSpeaker = true;
    private boolean mic = true;
    private boolean isFrontCamera = true;

    private LinearLayout ll_hangup_or_dialing;

    private LinearLayout ll_accept_hangup;
    private TextView tv_userName;
    private TextView tv_callingStatus;
    private TextView tv_timer;
    private ImageView iv_rtc_mini;
    private ImageView iv_rtc_switch;
    private ImageView iv_mute;
    private ImageView iv_handsfree;
    private ImageView iv_close;
    private ImageView iv_hangup;
    private ImageView iv_dialing;
    private TXCloudVideoView rtc_other_view, rtc_self_view;
    private ImageView content_icon;
    private Group video_sponsor;
    private SingleParam param;
    private View rootView;
    /**
     * Set to null by release so that a second release skips cancelling it.
     */
    RxTimerUtil heartbeatTimer = new RxTimerUtil();
    /**
     * Starts at 3 so the first tick already passes the threshold of 2 and sends; after each send
     * it is reset to 0, so later sends come every second tick (0→1 skip, 1→2 send). A failed send
     * sets it back to 3, so the next tick sends again.
     */
    AtomicInteger beatCount = new AtomicInteger(3);
    private Bundle extras;
    RequestOptions options;

    {
        // Avatar loading options: high priority, no disk cache, rounded corners on all sides with
        // radius 5, and the same default avatar as placeholder, fallback for a null URL, and error
        // image.
        options = new RequestOptions()
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .disallowHardwareConfig()
                .transform(new GlideRoundTransform(5.0F, GlideRoundTransform.CornerType.ALL))
                .placeholder(DrawableUtil.getDrawable(R.drawable.meeting_calling_ic_avatar))
                .fallback(DrawableUtil.getDrawable(R.drawable.meeting_calling_ic_avatar))
                .error(DrawableUtil.getDrawable(R.drawable.meeting_calling_ic_avatar));
    }

    /**
     * Engine events for this call. Leave, reject, no response, busy, cancel, timeout and end all
     * close the screen through finishCall, while onError and onExitRoom go through cancelCall,
     * which first sends a cancel request to the server.
     */
    private MeetingCallingDelegate callDelegate = new MeetingCallingDelegate() {
        @Override
        public void onUserEnter(String remoteOpenId) {
            // Only the expected peer counts; other user ids are ignored. The timeout is keyed by
            // the login user's id, so cancelling it here stops the unanswered-call end.
            if (remoteOpenId.equals(param.getThatUserInfo().getUserId())) {
                CardUrlHolder.cancelTimer(GMeetingManager.getInstance().getLoginUserInfo().getUserId());
                mSecond = 0;
                SingleUtil.INSTANCE.stopAudio();
                callState = 6;
                refreshCallView();
                // 视频通话
                if (1 == param.getCallType()) {
                    // The caller's video preview was opened into rtc_other_view in initCall;
                    // reopening the camera moves it to the small self view (always the front
                    // camera here) and puts the remote stream in the large view.
                    meetingCalling.closeCamera();
                    meetingCalling.openCamera(true, rtc_self_view);
                    meetingCalling.startRemoteView(remoteOpenId, rtc_other_view);
                }
            }
        }

        @Override
        public void onUserAudioAvailable(String userId, boolean isVideoAvailable) {

        }

        @Override
        public void onUserVideoAvailable(String userId, boolean isVideoAvailable) {
            // Attaches or detaches the remote stream in rtc_other_view each time the peer toggles
            // video.
            if (isVideoAvailable) {
                meetingCalling.startRemoteView(userId, rtc_other_view);
            } else {
                meetingCalling.stopRemoteView(userId);
            }
        }

        @Override
        public void onInvited(String sponsor, List<String> userIdList, boolean isFromGroup, int callType) {
            GMLog.e("SingleCallFragment onInvited sponsor "+sponsor+" isFromGroup:"+isFromGroup+" callType:"+callType);
            // For video calls the local preview is reopened in the self view with the current
            // camera choice.
            if (1 == param.getCallType()) {
                meetingCalling.closeCamera();
                meetingCalling.openCamera(isFrontCamera, rtc_self_view);
            }
        }

        @Override
        public void onGroupCallInviteeListUpdate(List<String> userIdList) {

        }

        @Override
        public void onUserLeave(String userId) {
            // Any of these remote or engine end events tears down locally without a server
            // request.
            finishCall();
        }

        @Override
        public void onReject(String userId) {
            finishCall();
        }

        @Override
        public void onNoResp(String userId) {
            finishCall();
        }

        @Override
        public void onLineBusy(String userId) {
            finishCall();
        }

        @Override
        public void onCallingCancel() {
            finishCall();
        }

        @Override
        public void onCallingTimeout() {
            finishCall();
        }

        @Override
        public void onCallEnd() {
            finishCall();
        }

        @Override
        public void onError(int errCode, String errMsg) {
            GMLog.e("SingleCallFragmentonError!!!!!!!!!!!!!!!!!! msg:" + errMsg + "  code:" + errCode);
            // Routed through cancelCall, so a server cancel is sent before teardown.
            cancelCall();
        }

        @Override
        public void onUserVoiceVolume(Map<String, Integer> userVolumes) {

        }

        @Override
        public void onExitRoom(int reason) {
            cancelCall();
        }
    };

    /**
     * 结束通话
     */
    private void finishCall() {
        // release runs first; the host activity is finished only when it exists, is not already
        // finishing and the fragment is still added, so a repeated call does not finish it twice.
        release();
        if (activity != null && !activity.isFinishing() && this.isAdded()) {
            activity.finish();
        }
    }

    /**
     * Tears down in this order: float window, heartbeat timer, timeout timer, engine (hang up,
     * destroy, drop this delegate, stop call), then the manager's session info. It can run twice
     * (finishCall, then onDestroy); the heartbeat timer is nulled so the second pass skips it.
     */
    private void release() {
        if (floatVideoManager != null) {
            floatVideoManager.onHangUp();
            floatVideoManager.onDestroy();
        }
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
        // The timeout key is the login user's id, so the cancel is skipped when no login user is
        // present.
        if (GMeetingManager.getInstance().getLoginUserInfo() != null) {
            CardUrlHolder.cancelTimer(GMeetingManager.getInstance().getLoginUserInfo().getUserId());
        }
        if (meetingCalling != null) {
            meetingCalling.hangup();
            meetingCalling.destroy();
            meetingCalling.removeDelegate(callDelegate);
            meetingCalling.stopCall();
        }
        GMeetingManager.getInstance().releaseInfo(getContext());
    }

    public void minimizeCall() {
        // When CardUrlHolder reports no float window available, the user is only sent to the home
        // screen; otherwise the float service is started if not running and the window is
        // minimized.
        if (CardUrlHolder.isFloatWindowUnavailable(getContext())) {
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
        } else {
            if (floatVideoManager != null) {
                if (!floatVideoManager.isFloatVideoWindowService()) {
                    floatVideoManager.startFloatVideoService();
                }
                floatVideoManager.onMinimize();
            }
        }
    }

    public void forwardStart() {
        if (floatVideoManager != null) {
            floatVideoManager.onStart();
        }
    }

    public void forwardStop() {
        if (floatVideoManager != null) {
            floatVideoManager.onStop();
        }
    }

    /**
     * Like minimizeCall, but when isShowNotice is set it may first prompt: missing overlay
     * permission shows the manager's tips, otherwise disabled notifications open
     * NotificationDialogActivity. In both branches the float window is then shown and the home
     * screen launched.
     */
    public void showFloatingWindow() {
        if (CardUrlHolder.isFloatWindowUnavailable(getContext())) {
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
        } else {
            if (floatVideoManager != null) {
                if (GMeetingManager.getInstance().isShowNotice && !FloatVideoManager.checkPermission(getActivity())) {
                    floatVideoManager.showWindowPermissionTips();
                } else {
                    if (GMeetingManager.getInstance().isShowNotice && !NotificationUtils.isNotificationEnabled(getActivity())) {
                        Intent intent = new Intent(getActivity(), NotificationDialogActivity.class);
                        intent.putExtra("groupType", param.getGroupType());
                        startActivity(intent);
                    }
                }
                floatVideoManager.onStop();
                floatVideoManager.showFloatWindow();
                Intent home = new Intent(Intent.ACTION_MAIN);
                home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                home.addCategory(Intent.CATEGORY_HOME);
                startActivity(home);
            }
        }
    }

    /**
     * Lets a host trigger the same path as tapping the close button (cancelCall); does nothing
     * before bindViews has run.
     */
    public void performCloseClick() {
        if (iv_close != null)
            iv_close.performClick();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context is cast directly, so this fragment must be attached to an Activity.
        this.activity = (Activity) context;
    }

    @Override
    public void onClick(View v) {
        // 取消
        if (v.getId() == R.id.iv_close) {
            cancelCall();
        }

        // 接听
        else if (v.getId() == R.id.iv_dialing) {
            acceptCall();
        }

        // 挂断
        else if (v.getId() == R.id.iv_hangup) {
            hangUp();
        }

        else if (v.getId() == R.id.iv_mute) {
            // mic true means the microphone is on, so the engine's mute flag gets the inverse.
            mic = !mic;
            meetingCalling.setMicMute(!mic);
            iv_mute.setActivated(mic);
        }

        else if (v.getId() == R.id.iv_handsfree) {
            isOpenSpeaker = !isOpenSpeaker;
            meetingCalling.setHandsFree(isOpenSpeaker);
            iv_handsfree.setActivated(isOpenSpeaker);
        }

        else if (v.getId() == R.id.iv_rtc_switch) {
            isFrontCamera = !isFrontCamera;
            meetingCalling.switchCamera(isFrontCamera);
        }

        else if (v.getId() == R.id.iv_rtc_mini) {
            minimizeCall();
        } else if (v.getId() == R.id.rtc_self_view) {
            // Tapping the self view swaps which view shows the camera and which shows the remote
            // stream; the camera is closed first each time. rtc_other_view has this listener too
            // but no branch, so its clicks only reach tracking.
            viewSwapped = !viewSwapped;
            if (viewSwapped) {
                meetingCalling.closeCamera();
                meetingCalling.openCamera(isFrontCamera, rtc_other_view);
                meetingCalling.startRemoteView(param.getThatUserInfo().getUserId(), rtc_self_view);
            } else {
                meetingCalling.closeCamera();
                meetingCalling.openCamera(isFrontCamera, rtc_self_view);
                meetingCalling.startRemoteView(param.getThatUserInfo().getUserId(), rtc_other_view);
            }
        }
        // Tracking runs for every click, including unmatched views.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Invitee-side reject (iv_hangup sits in ll_hangup_or_dialing, shown for callState 1). The
     * engine reject and finishCall run on both success and failure, so the screen closes even if
     * the server call fails.
     */
    private void hangUp() {
        SingleUtil.INSTANCE.stopAudio();
        MeetingParams reqParam = new MeetingParams();
        reqParam.setCaller(GMeetingManager.getInstance().getLoginUserInfo());
        reqParam.setGroupId(param.getGroupID());
        reqParam.setsGroupId(param.getsGroupId());
        reqParam.setRoomId(param.getRoomId());
        reqParam.setGroupType(param.getGroupType());
        HeartbeatApi.reject(reqParam, new NetCallBack<MeetingResp>() {
            @Override
            public void onFail(String msg) {
                meetingCalling.reject();
                finishCall();
            }

            @Override
            public void onSuccess(String msg, int code, MeetingResp entity) {
                meetingCalling.reject();
                finishCall();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binding and call setup run only for a valid activity; otherwise the inflated layout is
        // returned unbound and the view fields stay null.
        rootView = inflater.inflate(R.layout.single_call, container, false);
        if (CardUrlHolder.isActivityValid(activity)) {
            // BeatVideoService is stopped before the views are bound and the call is set up.
            activity.stopService(new Intent(activity, BeatVideoService.class));
            // bindViews must come before initCall, which reads the views through refreshControls
            // and refreshCallView.
            bindViews();
            initCall();
        }
        return rootView;
    }

    //页面初始化//////
    private void initCall() {
        meetingCalling = MeetingCalling.sharedInstance(getContext());
        meetingCalling.addDelegate(callDelegate);
        floatVideoManager = new FloatVideoManager(activity);
        floatVideoManager.startFloatVideoService();
        extras = getArguments();
        if (extras != null) {
            param= (SingleParam) extras.getSerializable("single_param");
            // The role type from the arguments decides the call phase.
            callState=param.getRoleType();
        }
        if (callState == 2) {
            // Caller path: marks the remote state, stores the user signature globally, plays the
            // outgoing sound (flag true), and invites the single peer via groupCall with its own
            // user id and the room id.
            GMeetingManager.getInstance().getLoginUserInfo().setRemoteState(1);
            EnvConfig.userSig = param.getUserSig();
            SingleUtil.INSTANCE.playAudio(activity.getApplicationContext(), true);
            List<String> list = new ArrayList<>();
            list.add(param.getThatUserInfo().getUserId());
            meetingCalling.groupCall(list, param.getCallType(), param.getGroupID(), GMeetingManager.getInstance().getLoginUserInfo().getUserId(), param.getRoomId());
            // 视频通话，打开摄像头
            if (1 == param.getCallType()) {
                // A video caller previews the front camera in the large rtc_other_view until the
                // peer enters.
                meetingCalling.openCamera(true, rtc_other_view);
            }
        } else if (callState == 1) {
            //接收端播放声音
            SingleUtil.INSTANCE.playAudio(activity.getApplicationContext(), false);
        }
        // Control state is pushed through refreshOnUiThread, then heartbeats start, the
        // unanswered-call timeout is armed and the layout is set for the current phase.
        refreshOnUiThread();
        startHeartbeat();
        scheduleTimeout();
        refreshCallView();
    }

    /**
     * 绑定view
     */
    private void bindViews() {
        iv_rtc_mini = rootView.findViewById(R.id.iv_rtc_mini);
        iv_rtc_switch = rootView.findViewById(R.id.iv_rtc_switch);
        rtc_self_view = rootView.findViewById(R.id.rtc_self_view);
        rtc_self_view.setOnClickListener(this);
        rtc_other_view = rootView.findViewById(R.id.rtc_other_view);
        rtc_other_view.setOnClickListener(this);
        RelativeLayout ll_av_content = rootView.findViewById(R.id.ll_av_content);
        tv_userName = rootView.findViewById(R.id.tv_userName);
        tv_callingStatus = rootView.findViewById(R.id.tv_callingStatus);
        content_icon = rootView.findViewById(R.id.content_icon);
        video_sponsor = rootView.findViewById(R.id.video_sponsor);
        tv_timer = rootView.findViewById(R.id.tv_timer);
        iv_rtc_mini = rootView.findViewById(R.id.iv_rtc_mini);
        iv_rtc_mini.setOnClickListener(this);
        iv_rtc_switch = rootView.findViewById(R.id.iv_rtc_switch);
        iv_rtc_switch.setOnClickListener(this);
        iv_mute = rootView.findViewById(R.id.iv_mute);
        iv_mute.setOnClickListener(this);
        iv_handsfree = rootView.findViewById(R.id.iv_handsfree);
        iv_handsfree.setOnClickListener(this);
        iv_close = rootView.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);
        ll_accept_hangup = rootView.findViewById(R.id.ll_accept_hangup);
        ll_hangup_or_dialing = rootView.findViewById(R.id.ll_hangup_or_dialing);
        iv_hangup = rootView.findViewById(R.id.iv_hangup);
        iv_hangup.setOnClickListener(this);
        iv_dialing = rootView.findViewById(R.id.iv_dialing);
        iv_dialing.setOnClickListener(this);
    }

    /**
     * runOnUiThread runs the lambda at once when already on the main thread, otherwise posts it.
     */
    private void refreshOnUiThread() {
        // 切换到主线程
        activity.runOnUiThread(() -> refreshControls());
    }

    /**
     * The bundle is expected to carry a SingleParam under "single_param", which initCall reads.
     */
    public static SingleCallFragment newInstance(Bundle extras) {
        SingleCallFragment fragment = new SingleCallFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    /**
     * Pushes the current toggle values into both icons and the engine. Call type 2 (voice) hides
     * the camera switch and both video views.
     */
    private void refreshControls() {
        iv_mute.setActivated(mic);
        meetingCalling.setMicMute(!mic);
        iv_handsfree.setActivated(isOpenSpeaker);
        meetingCalling.setHandsFree(isOpenSpeaker);
        iv_rtc_switch.setActivated(isFrontCamera);
        meetingCalling.switchCamera(isFrontCamera);
        iv_rtc_mini.setActivated(false);
        // 语音通话，隐藏视频相关控件
        if (2 == param.getCallType()) {
            iv_rtc_switch.setVisibility(View.GONE);
            rtc_self_view.setVisibility(View.GONE);
            rtc_other_view.setVisibility(View.GONE);
        }
    }

    /**
     * 发起方 取消
     */
    public void cancelCall() {
        SingleUtil.INSTANCE.stopAudio();
        MeetingParams reqParam = new MeetingParams();
        reqParam.setGroupId(param.getGroupID());
        reqParam.setsGroupId(param.getsGroupId());
        reqParam.setRoomId(param.getRoomId());
        reqParam.setGroupType(param.getGroupType());
        reqParam.setCaller(GMeetingManager.getInstance().getLoginUserInfo());
        HeartbeatApi.cancel(reqParam, new NetCallBack<MeetingResp>() {
            @Override
            public void onFail(String msg) {
                finishCall();
            }

            @Override
            public void onSuccess(String msg, int code, MeetingResp entity) {
                finishCall();
            }
        });
    }

    /**
     * false: camera in rtc_self_view and remote in rtc_other_view; true: swapped.
     */
    private boolean viewSwapped = false;

    private void refreshCallView() {
        showRemoteUserInfo();
        // Inviting (2) shows ll_accept_hangup with the waiting text; invited (1) shows
        // ll_hangup_or_dialing with the invite text; any other state, including 6, shows
        // ll_accept_hangup plus the video_sponsor group with the calling text.
        if (callState == 2) {
            ll_hangup_or_dialing.setVisibility(View.GONE);
            video_sponsor.setVisibility(View.GONE);
            ll_accept_hangup.setVisibility(View.VISIBLE);
            tv_callingStatus.setText(getString(R.string.suc_wating));
        } else if (callState == 1) {
            ll_hangup_or_dialing.setVisibility(View.VISIBLE);
            video_sponsor.setVisibility(View.GONE);
            ll_accept_hangup.setVisibility(View.GONE);
            tv_callingStatus.setText(getString(R.string.suc_invite));
        } else {
            ll_hangup_or_dialing.setVisibility(View.GONE);
            video_sponsor.setVisibility(View.VISIBLE);
            ll_accept_hangup.setVisibility(View.VISIBLE);
            tv_callingStatus.setText(getString(R.string.suc_calling));
        }
    }

    private void showRemoteUserInfo() {
        GMVideoUserInfo thatUserInfo = param.getThatUserInfo();
        // With no peer info, the avatar and name are left unchanged.
        if (thatUserInfo != null) {
            Glide.with(getContext()).load(thatUserInfo.getAvatarUrl()).apply(options).into(content_icon);
            tv_userName.setText(thatUserInfo.getName());
        }
    }

    private void scheduleTimeout() {
        // count is the gap GMeetingManager.getDifferenceTime reports for the invite time, or 0
        // when none is set; it is compared with and subtracted from 45000, which is also the timer
        // delay. count 30000 gives a delay of 15000; count 50000 reaches the first branch and ends
        // after 500.
        long count = param.getThatUserInfo().getInvitedTime() > 0 ? GMeetingManager.getDifferenceTime(param.getThatUserInfo().getInvitedTime()) : 0;
        if (count >= 45000) {
            // Keyed by the login user's id so that onUserEnter, acceptCall and release can cancel
            // it.
            CardUrlHolder.startTimer(GMeetingManager.getInstance().getLoginUserInfo().getUserId(), new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToast("单聊已结束");
                    finishCall();
                }
            }, 500);
        } else {
            CardUrlHolder.startTimer(GMeetingManager.getInstance().getLoginUserInfo().getUserId(), new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToast("单聊已结束");
                    finishCall();
                }
            }, count > 0 ? 45000 - count : 45000);
        }
    }

    private void startHeartbeat() {
        // One request is built and reused for the first beat and every timed beat.
        MeetingParams reqParam = new MeetingParams();
        reqParam.setUserId(GMeetingManager.getInstance().getLoginUserInfo().getUid());
        reqParam.setRoomId(param.getRoomId());
        reqParam.setGroupId(param.getGroupID());
        reqParam.setsGroupId(param.getsGroupId());
        reqParam.setGroupType(param.getGroupType());
        try {
            GMVideoUserInfo loginUserInfo = GMeetingManager.getInstance().getLoginUserInfo();
            // An empty workType becomes 0; a non-numeric one throws, is caught here, and the
            // request is sent without a caller.
            loginUserInfo.setUserType(TextUtils.isEmpty(loginUserInfo.getWorkType()) ? 0 : Integer.parseInt(loginUserInfo.getWorkType()));
            reqParam.setCaller(loginUserInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // First beat goes out at once, before the interval's first tick.
        sendHeartbeat(reqParam);
        heartbeatTimer.interval(beatIntervalSeconds, (number) -> {
            GMLog.e("startBeat roomId:" + param.getRoomId() + " groupId:" + param.getGroupID());
            // 每两次计时发送一次心跳，失败后下一次立即重发
            if (beatCount.incrementAndGet() >= 2) {
                beatCount.set(0);
                HeartbeatApi.sendHeartbeat(reqParam, new NetCallBack<Object>() {
                    @Override
                    public void onFail(String msg) {
                        GMLog.e("发送" + beatIntervalSeconds + "s心跳失败");
                        beatCount.set(3);
                    }

                    @Override
                    public void onSuccess(String msg, int code, Object entity) {
                        GMLog.e("发送"+beatIntervalSeconds+"s心跳成功");
                    }
                });
            }
            // The clock only runs once connected; the post-increment makes the first shown value
            // the formatting of 0.
            if (callState == 6) {
                String clockTime = SingleUtil.INSTANCE.getClockTime(mSecond++);
                tv_timer.setText(clockTime);
                if (floatVideoManager != null) {
                    floatVideoManager.notifyTimer(clockTime);
                }
            }
        });
    }

    /**
     * Single untimed beat; both outcomes are only logged, with no retry.
     */
    private void sendHeartbeat(MeetingParams reqParam) {
        HeartbeatApi.sendHeartbeat(reqParam, new NetCallBack<Object>() {
            @Override
            public void onFail(String msg) {
                GMLog.e("发送" + beatIntervalSeconds + "s心跳失败");
            }

            @Override
            public void onSuccess(String msg, int code, Object entity) {
                GMLog.e("发送"+beatIntervalSeconds+"s心跳成功");
            }
        });
    }

    /**
     * 接收方 点击接听
     */
    private void acceptCall() {
        SingleUtil.INSTANCE.stopAudio();
        MeetingParams reqParam = new MeetingParams();
        reqParam.setGroupId(param.getGroupID());
        reqParam.setsGroupId(param.getsGroupId());
        reqParam.setGroupType(param.getGroupType());
        reqParam.setRoomId(param.getRoomId());
        reqParam.setUser(GMeetingManager.getInstance().getLoginUserInfo());
        HeartbeatApi.accept(reqParam, new NetCallBack<MeetingResp>() {
            @Override
            public void onSuccess(String msg, int code, MeetingResp entity) {
                // A null response body leaves the screen ringing in state 1 with no further
                // action.
                if (entity == null) {
                    return;
                }
                // The signature from the response replaces the global one before the engine joins.
                EnvConfig.userSig = entity.getUserSig();
                entity.getUsers();
                CardUrlHolder.cancelTimer(GMeetingManager.getInstance().getLoginUserInfo().getUserId());
                GMeetingManager.getInstance().getLoginUserInfo().setRemoteState(1);
                GMeetingManager.getInstance().setVideoStatus(true);
                ActivityTracker.getInstance().track(getActivity());
                // The call record uses the login user's id as callId and the peer as the sole
                // invitee.
                CallModel callItem = new CallModel();
                callItem.roomId = param.getRoomId();
                callItem.callType = param.getCallType();
                callItem.callId = GMeetingManager.getInstance().getLoginUserInfo().getUserId();
                callItem.groupId = param.getGroupID();
                List<String> idList = new ArrayList<>();
                idList.add(param.getThatUserInfo().getUserId());
                callItem.invitedList = idList;
                meetingCalling.accept(callItem, param.getThatUserInfo().getUserId());
                // Switching to 6 here starts the clock on the next heartbeat tick and switches the
                // layout to connected.
                callState = 6;
                refreshCallView();
            }

            @Override
            public void onFail(String msg) {
                GMLog.e("Accept() error:" + msg);
                // A failed accept closes the screen without telling the engine.
                finishCall();
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Covers leaving without any end callback; when finishCall already ran, this is the second
        // release.
        release();
    }

    /**
     * Called when the hidden state (as returned by {@link #isHidden()} of
     * the fragment has changed.  Fragments start out not hidden; this will
     * be called whenever the fragment changes state from that.
     *
     * @param hidden True if the fragment is now hidden, false if it is not
     *               visible.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The lifecycle overrides below only forward state to the analytics SDK.
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    /**
     * Called immediately after {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}
     * has returned, but before any saved state has been restored in to the view.
     * This gives subclasses a chance to initialize themselves once
     * they know their view hierarchy has been completely created.  The fragment's
     * view hierarchy is not however attached to its parent at this point.
     *
     * @param view               The View returned by {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
