/*
 * Singleton hub for the audio and video call SDK. It holds configuration, the logged-in user, the
 * registered callbacks and the current call's room and group ids. Pushed JSON enters extraOpt,
 * which parses MeetingParams, sends single-chat signals to inComingSingleOpt and runs group
 * signals through a switch on the extra type. For an incoming call it either reports busy or sends
 * a heartbeat and then shows a notification or a call screen. The call-starting methods set
 * pageCallType, the group fields and isShowNotice around launching an activity, releaseInfo resets
 * that state, and cards and IM messages are checked against the current group and room.
 */
package com.cyroza.rtc;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.cyroza.rtc.api.bean.MeetingParams;
import com.cyroza.rtc.api.bean.MeetingResp;
import com.cyroza.rtc.model.CardInfo;
import com.cyroza.rtc.model.GMData;
import com.cyroza.rtc.model.GMVideoUserInfo;
import com.cyroza.rtc.model.GoodsInfo;
import com.cyroza.rtc.model.GoodsInfoEvent;
import com.cyroza.rtc.model.RTCMessage;
import com.cyroza.rtc.model.SingleParam;
import com.cyroza.rtc.ui.CardUrlHolder;
import com.cyroza.rtc.ui.GMeetingVideoCallActivity;
import com.cyroza.rtc.ui.HeartbeatApi;
import com.cyroza.rtc.ui.SingleCallActivity;
import com.cyroza.rtc.ui.callback.CardCallback;
import com.cyroza.rtc.ui.callback.GIMCallback;
import com.cyroza.rtc.ui.callback.GMeetingCallback;
import com.cyroza.rtc.ui.callback.GoodsCardCallback;
import com.cyroza.rtc.ui.callback.MessageCallback;
import com.cyroza.rtc.ui.floatvideo.BeatVideoService;
import com.cyroza.rtc.ui.videolayout.SoundPoolManager;
import com.cyroza.rtc.ui.videolayout.Utils;
import com.cyroza.rtc.utils.MConstant;
import com.cyroza.rtc.utils.MessageListUtil;
import com.cyroza.rtc.utils.SingleUtil;
import com.cyroza.smart.base.EnvConfig;
import com.cyroza.smart.base.SystemFramework;
import com.cyroza.smart.net.NetCallBack;
import com.cyroza.smart.net.RetrofitManager;
import com.cyroza.smart.utils.GMLog;
import com.cyroza.smart.utils.Logger;
import com.cyroza.smart.utils.ToastUtil;
import com.tencent.rtmp.TXLiveBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 音视频会议管理单例
 */
public class GMeetingManager {

    /**
     * Set by init; getContext unwraps it to the application context and throws a
     * NullPointerException if init has not run.
     */
    private Context context;
    private MeetingSkinConfig meetingSkinConfig;
    /**
     * The same callback is returned by both getGTRCallback and getGomeCallback.
     */
    private GMeetingCallback gomeCallback;
    private GoodsCardCallback goodsCardCallback;
    private CardCallback mCardCallback;
    private GIMCallback imCallback;

    /**
     * Serialises the isShowNotice check on incoming calls. In the single-chat path the flag is
     * also set inside this lock, so a second caller arriving at the same moment falls through to
     * callBusyLine instead of opening a second screen.
     */
    private static final Object comingLock = new Object();
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance to another thread.
     */
    private static volatile GMeetingManager instance;

    /**
     * Room of the current call; zero or below counts as no room in sendGoodsCard. extraOpt drops
     * group signals for other rooms, except the incoming-call type.
     */
    public int mRoomID;
    /**
     * Group of the current call; an empty value means none. While it is non-empty,
     * startGroupCalling refuses to call a different group.
     */
    public String mGroupId = "";
    /**
     * Secondary group id copied into outgoing params; receiveRtcMessage also accepts messages
     * addressed to it.
     */
    public String mSGroupId = "";
    /**
     * Overwritten by every pushed signal in extraOpt, even signals later ignored, and by the
     * call-start methods. The stored value is then copied into outgoing requests.
     */
    public int mGroupType = 0;
    /**
     * Cleared to null by release.
     */
    public String sig = "";
    private boolean mIsDebug = false;
    /**
     * Built on demand by getLoginUserInfo when null, so that getter never returns null; release
     * sets it back to null.
     */
    private GMVideoUserInfo mUserInfo = null;
    /**
     * The called user for an incoming group call (startBeing), or the login user for an outgoing
     * one (startGroupCalling); clearCallInfo resets it.
     */
    public GMVideoUserInfo beingCallUserInfo;
    /**
     * Holds the intent built for an incoming call screen; startGroupCalling resets it to null.
     */
    public Intent mStarter;
    /**
     * Listeners for filtered IM messages; setMessageCallback rejects null and duplicates.
     */
    private List<MessageCallback> messageCallbacks = new ArrayList<>();
    /**
     * Keyed by message id, so a repeated id replaces the stored message instead of adding a second
     * entry; releaseInfo clears it.
     */
    private Map<String, RTCMessage> mapIMList = new LinkedHashMap<>();
    /**
     * Set to 1 by startBeing, 2 by startGroupCalling and 3 by initiativeEnterRoom, and back to 0
     * by clearCallInfo.
     */
    public int pageCallType = 0;//0初始状态 1被呼叫 2主动呼出 3主动加入房间
    /**
     * Changed only through setVideoStatus and clearCallInfo, and read by getVideoStatus and
     * isBusyLine.
     */
    private boolean isCallingStart = false; //是否进行视频通话
    public boolean isPhoneing = false;//是否正在打电话
    public boolean isOverMeeting = false;//会议已经结束
    private int soundAndShakeStatus = 0;//闪音和震动状态
    /**
     * Volatile because network callbacks and push handlers read and write it; releaseInfo and the
     * single-chat end signal clear it.
     */
    public volatile boolean isShowNotice = false;//是否正在通话或呼叫中
    /**
     * Makes both incoming paths reply busy and makes startGroupCalling post to the open screen
     * instead of starting a new activity.
     */
    public boolean isMeetingUIInit = false;//是否初始化了rtc的一些操作
    private boolean showAddBtn = true;  //群聊时候是否显示添加图标按钮
    /**
     * Cards sent while no matching room is active are stored here by group id; any successful send
     * clears the whole map.
     */
    public Map<String, GMData> cacheCardInfoMaps = new HashMap<>();
    /**
     * Server clock minus local clock in milliseconds, refreshed by init and onLineCheckMeeting.
     */
    static long differenceTime;
    /**
     * Only the six-argument init changes it.
     */
    public static boolean s_IsOnLine = true;
    /**
     * The group-type and call-type constants share the values 1 and 2, so the meaning of a number
     * depends on the field that stores it.
     */
    public final static int TYPE_SINGLE = 1;//单聊
    public final static int TYPE_GROUP = 2;//群聊
    public final static int TYPE_VIDEO = 1;//视频
    public final static int TYPE_AUDIO = 2;//语音

    private GMeetingManager() {
    }

    /**
     * 单例获取管理者
     */
    public static GMeetingManager getInstance() {
        // The unsynchronised first check keeps later calls lock-free; the second check inside the
        // class lock stops two threads from both creating an instance.
        if (instance == null) {
            synchronized (GMeetingManager.class) {
                if (instance == null) {
                    instance = new GMeetingManager();
                }
            }
        }
        return instance;
    }

    /**
     * 后台推送时 音视频消息操作
     *
     * @param context
     * @param jsonContent
     * @param isSoundOrVibrate
     */
    public void extraOpt(final Context context, String jsonContent, boolean isSoundOrVibrate) {
        // An empty payload is logged and ignored.
        if (TextUtils.isEmpty(jsonContent)) {
            Logger.e("透传消息为空");
            return;
        }
        Logger.e(jsonContent + "");
        // A null parse result skips all handling.
        final MeetingParams params = JSON.parseObject(jsonContent, MeetingParams.class);
        if (params != null) {
            int type = params.getExtraType();
            // Recorded before routing, so single-chat and group signals both leave mGroupType set
            // to the pushed type.
            mGroupType = params.getGroupType();
            if (mGroupType == MConstant.GROUPTYPE_SINGLE) {
                inComingSingleOpt(context, params, isSoundOrVibrate);
            } else {
                // Group signals for a room other than mRoomID are dropped, except type 10000,
                // which may start a new call. Example: with mRoomID 0, a pushed type 10003 for
                // room 42 is ignored.
                if (params.getRoomId() != mRoomID && type != 10000) {
                    return;
                }
                switch (type) {
                    case 10000://来电
                    {
                        Logger.e("" + !GMeetingManager.getInstance().getVideoStatus());
                        // Outside sound or vibrate mode, a busy camera, a running video call or an
                        // initialised meeting UI means the line is busy.
                        if (!isSoundOrVibrate && (CameraUtil.isBusy(context.getApplicationContext()) || GMeetingManager.getInstance().getVideoStatus() || isMeetingUIInit)) {
                            // Uses equals on the pushed group id, so that value must be non-null
                            // here.
                            if (params.getRoomId() == mRoomID && params.getGroupId().equals(mGroupId)) {
                                //这是发起人主动发起到其他人详情,在发起人在初始化视频之后可能接到这个消息
                            } else {
                                callBusyLine(params);
                            }
                        } else {
                            // Logged-out users get neither a notification nor a busy report.
                            if (!isLogin()) {
                                Logger.e("");
                                return;
                            }
                            // The heartbeat carries the login user's uid with the pushed room and
                            // group ids.
                            MeetingParams heartbeatParams = new MeetingParams();
                            heartbeatParams.setUserId(GMeetingManager.getInstance().getLoginUserInfo().getUid());
                            heartbeatParams.setRoomId(params.getRoomId());
                            heartbeatParams.setGroupId(params.getGroupId());
                            heartbeatParams.setsGroupId(params.getsGroupId());
                            heartbeatParams.setGroupType(params.getGroupType());
                            try {
                                GMVideoUserInfo loginUserInfo = GMeetingManager.getInstance().getLoginUserInfo();
                                // An empty workType gives user type 0; a non-numeric value throws,
                                // is caught, and the caller stays unset in the heartbeat.
                                loginUserInfo.setUserType(TextUtils.isEmpty(loginUserInfo.getWorkType()) ? 0 : Integer.parseInt(loginUserInfo.getWorkType()));
                                heartbeatParams.setCaller(loginUserInfo);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The notification is shown only after the heartbeat succeeds; if it
                            // fails, nothing is shown and no busy report is sent.
                            HeartbeatApi.sendHeartbeat(heartbeatParams, new NetCallBack() {

                                @Override
                                public void onSuccess(String key, int pid, Object data) {
                                    Logger.e(System.currentTimeMillis() + "");
                                    // Checked under comingLock so two near-simultaneous incoming
                                    // signals do not both pass this test unseen by each other.
                                    synchronized (comingLock) {
                                        if (!isShowNotice) {
                                            CameraUtil.showIncomingCall(context.getApplicationContext(), params);
                                            return;
                                        }
                                    }
                                    //被呼叫状态 ，拉起了通知，这时其他呼叫过来了
                                    callBusyLine(params);
                                }

                                @Override
                                public void onFail(String failure) {
                                    Logger.e( "发送心跳失败:" + failure);
                                }
                            });
                        }
                    }
                    break;
                    // Stops ring sounds before passing the signal to onCallCancel.
                    case 10001:
                        SoundPoolManager.getInstance().destroy();
                        CameraUtil.onCallCancel(context.getApplicationContext(), params);
                        break;
                    case 10002:
                    case 10004:
                    case 10005:
                    case 10006:
                        // These end signals are forwarded only while a call or ring is in
                        // progress.
                        if (isShowNotice) {
                            CameraUtil.onCallEnd(context.getApplicationContext(), params);
                        }
                        break;
                    case 10003://结束会议
                        // Requires a goods card callback, a running video call and a non-empty
                        // group id. Setting isOverMeeting first keeps a repeated end signal from
                        // calling videoMeetingOver again while the flag stays true.
                        if (getGoodsCardCallback() != null && !GMeetingManager.getInstance().isOverMeeting && getVideoStatus()
                                && !TextUtils.isEmpty(params.getGroupId()))
                        {
                            GMeetingManager.getInstance().isOverMeeting = true;
                            getGoodsCardCallback().videoMeetingOver(context, params.getGroupId(), params.getRoomId());
                        }
                        // Activities, sounds and card state are torn down even when
                        // videoMeetingOver was not called.
                        ActivityTracker.getInstance().finishAll(context.getApplicationContext());
                        SoundPoolManager.getInstance().destroy();
                        if (isShowNotice) {
                            CameraUtil.onCallEnd(context.getApplicationContext(), params);
                        }
                        CardUrlHolder.clear();
                        break;
                    case 10100:
                        CameraUtil.onControlMessage(context.getApplicationContext(), params);
                        break;
                    case 10200:
                        // Types 10200 and 10201 both post event code 12 with the whole params for
                        // subscribers to tell apart.
                        EventBus.getDefault().post(new GoodsInfoEvent(12, params));
                        break;
                    case 10201:
                        EventBus.getDefault().post(new GoodsInfoEvent(12, params));
                        break;
                    case MConstant.EXTRA_TYPE_GOODS:
                    case MConstant.EXTRA_TYPE_TAOGOU:
                        // Card signals are shown only when they carry a payload.
                        if (params.getData() != null) {
                            CameraUtil.showCardMessage(context.getApplicationContext(), params);
                        }
                        break;
                    case 10007:
                        // Beyond the earlier room test, this needs both group ids non-empty and
                        // equal and both room ids positive and equal.
                        if (!TextUtils.isEmpty(mGroupId) && !TextUtils.isEmpty(params.getGroupId()) && params.getRoomId() > 0 && mRoomID > 0
                                && mGroupId.equals(params.getGroupId()) && mRoomID == params.getRoomId()) {
                            CameraUtil.onRoomMessage(context.getApplicationContext(), params);
                        }
                        break;
                }
            }
        }
    }

    /**
     * 当前线路有忙线话务时
     *
     * @param params
     */
    private void callBusyLine(MeetingParams params) {
        Logger.e( "" + params.getRoomId());
        MeetingParams busyLineParams = new MeetingParams();
        // setCallerId gives the login user's record the incoming caller's uid, and the returned
        // object goes out as the caller; params.getCaller() must be non-null.
        busyLineParams.setCaller(getLoginUserInfo().setCallerId(params.getCaller().getUid()));
        busyLineParams.setGroupId(params.getGroupId());
        busyLineParams.setsGroupId(params.getsGroupId());
        busyLineParams.setRoomId(params.getRoomId());
        busyLineParams.setGroupType(params.getGroupType());
        // The reply echoes the incoming room and group ids so the server can match it to the
        // rejected invitation.
        CameraUtil.reportBusyLine(busyLineParams);
    }

    /**
     * 单聊后台操作
     *
     * @param context
     * @param params
     * @param isSoundOrVibrate
     */
    public void inComingSingleOpt(final Context context, final MeetingParams params, boolean isSoundOrVibrate) {
        // Unlike the group path, the login check comes first and covers every single-chat signal
        // type.
        if (!isLogin()) {
            Logger.e( "");
            return;
        }
        Logger.e( "=====incoming suc:" + params.toString());
        switch (params.getExtraType()) {
            case 10000://收到消息
                // Unlike the group path, a running video call (getVideoStatus) is not part of this
                // busy test.
                if (!isSoundOrVibrate && (CameraUtil.isBusy(context.getApplicationContext()) || isMeetingUIInit)) {
                    callBusyLine(params);
                } else {
                    synchronized (comingLock) {
                        if (!isShowNotice) {
                            // Both flags are set inside the lock, before the screen starts, so a
                            // later incoming call sees the line as taken.
                            isMeetingUIInit = true;
                            isShowNotice = true;

                            SingleParam singleParam = new SingleParam();
                            // Role 1 is used on this receiving path, while startSingleCalling uses
                            // role 2.
                            singleParam.setRoleType(1);
                            singleParam.setCallType(params.getCallType());
                            singleParam.setGroupID(params.getGroupId());
                            singleParam.setsGroupId(params.getsGroupId());
                            singleParam.setGroupType(TYPE_SINGLE);
                            singleParam.setRoomId(params.getRoomId());
                            // No user sig comes with the push, so an empty one is passed; the
                            // calling side uses the sig from the server response.
                            singleParam.setUserSig("");
                            singleParam.setThatUserInfo(params.getCaller());
                            Intent intent = new Intent(context, SingleCallActivity.class);
                            intent.putExtra("single_param", singleParam);
                            // Required because the context may not be an Activity, and Android
                            // refuses to start an activity from one without a new task.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // Call state is recorded before the service and activity start, so
                            // code running in them sees the new room and group.
                            mRoomID = singleParam.getRoomId();
                            mGroupId = singleParam.getGroupID();
                            mSGroupId = singleParam.getsGroupId();
                            mStarter = intent;
                            Intent serviceI = new Intent(context, BeatVideoService.class);
                            // From Android O a background app must use startForegroundService, and
                            // the started service must then call startForeground promptly.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                context.startForegroundService(serviceI);
                            } else {
                                context.startService(serviceI);
                            }
                            context.startActivity(intent);
                            return;
                        }
                    }
                    //被呼叫状态 ，拉起了通知，这时其他呼叫过来了
                    callBusyLine(params);
                }
                break;
            case 10002:
            case 10004:
            case 10005:
            case 10006:
                // Sent as a global broadcast through the Context, not LocalBroadcastManager, for
                // the single-call screen to close itself.
                context.sendBroadcast(new Intent("single_video_action_finish"));
                break;
            case 10003://结束会议
                ActivityTracker.getInstance().finishAll(context.getApplicationContext());
                SoundPoolManager.getInstance().destroy();
                context.sendBroadcast(new Intent("single_video_action_finish"));
                CardUrlHolder.clear();
                // Here the flag is cleared directly; the group end path leaves it to
                // CameraUtil.onCallEnd.
                isShowNotice = false;
                break;
        }
    }

    /**
     * 初始化
     *
     * @param context
     * @param appId       应用id
     * @param serverAppId 后台应用id
     * @param serverUrl   服务器地址，为空时使用默认地址
     * @param showAddBtn  群聊时候是否显示添加图标
     */
    public void init(Context context, int appId, int serverAppId, String serverUrl, boolean showAddBtn) {
        // These are static fields, so the ids apply to the whole process.
        EnvConfig.APP_ID = appId;
        EnvConfig.SERVER_APP_ID = serverAppId;
        this.showAddBtn = showAddBtn;
        this.context = context;
        Logger.e("appId:" + appId + " serverAppId:" + serverAppId + " serverUrl:" + serverUrl + " showAddBtn:" + showAddBtn);
        // An empty serverUrl falls back to EnvConfig.serverUrl.
        setEnv(context, TextUtils.isEmpty(serverUrl) ? EnvConfig.serverUrl : serverUrl);
        // Fetches server time to compute the clock offset; on failure the offset becomes about
        // zero because local time is used instead.
        HeartbeatApi.getServerTime(new MeetingParams(), new NetCallBack<MeetingResp>() {
            @Override
            public void onSuccess(String code, int status, MeetingResp meetingResp) {
                setDifferenceTime(meetingResp.getSysTime());
            }

            @Override
            public void onFail(String message) {
                setDifferenceTime(System.currentTimeMillis());
            }
        });
    }

    /**
     * 初始化并设置是否线上环境
     *
     * @param context
     * @param appId
     * @param serverAppId
     * @param serverUrl
     * @param showAddBtn
     * @param isOnline    是否线上环境
     */
    public void init(Context context, int appId, int serverAppId, String serverUrl, boolean showAddBtn, boolean isOnline) {
        init(context, appId, serverAppId, serverUrl, showAddBtn);
        // Set after init returns, so the network setup inside init still sees the previous value.
        s_IsOnLine = isOnline;
    }

    public void initBeauty(Context context, String licenceURL, String licenceKey) {
        // Passes the licence URL and key to TXLiveBase.
        TXLiveBase.getInstance().setLicence(context, licenceURL, licenceKey);
    }

    private static void setDifferenceTime(final long sysTime) {
        // Positive when the server clock is ahead. Example: server 1,000,500 and local 1,000,000
        // give 500.
        differenceTime = sysTime - System.currentTimeMillis();
        Logger.d(System.currentTimeMillis() + " 服务器时间：" + sysTime + "" + differenceTime);
    }

    public static long getDifferenceTime(final long startTime) {
        Logger.e("其他邀請人 需要的超时时间  邀请时间："  + startTime / 1000 + "" + System.currentTimeMillis() / 1000 + "" + differenceTime);
        // Elapsed milliseconds since startTime, measured on the server clock. Example: startTime
        // 10,000, local now 9,800 and offset 500 give 300.
        return System.currentTimeMillis() - startTime + differenceTime;
    }

    public void onLineCheckMeeting(final Context context, boolean noChange) {
        // Refreshes the clock offset; the result arrives asynchronously and does not wait for the
        // timer below.
        HeartbeatApi.getServerTime(new MeetingParams(), new NetCallBack<MeetingResp>() {
            @Override
            public void onSuccess(String code, int status, MeetingResp meetingResp) {
                setDifferenceTime(meetingResp.getSysTime());
            }

            @Override
            public void onFail(String message) {
                setDifferenceTime(System.currentTimeMillis());
            }
        });
        // Unless noChange is true, schedules CameraUtil.checkMeeting 3000 ms later through
        // CardUrlHolder's timer with an empty key.
        if (!noChange) {
            CardUrlHolder.startTimer("", new Runnable() {
                @Override
                public void run() {
                    CameraUtil.checkMeeting(context);
                }
            }, 3000);
        }
    }

    /**
     * 主动加入房间
     *
     * @param context
     * @param roomId
     * @param groupId
     * @param clientPublicKey
     * @param serverPublicKey
     */
    public void initiativeEnterRoom(final Context context, final int roomId, final String groupId, int clientPublicKey, int serverPublicKey) {
        Logger.e("主动加入房间");
        if (!isLogin()) {
            Logger.e( "");
        }
        // A null session credential (cleared by release) stops the join before any request is
        // sent.
        if (EnvConfig.scn == null) {
            Logger.e("");
            return;
        }
        MeetingParams meetingParams = new MeetingParams();
        meetingParams.setUserId(GMeetingManager.getInstance().getLoginUserInfo().getUid());
        meetingParams.setRoomId(roomId);
        meetingParams.setGroupId(groupId);
        // The stored mSGroupId and mGroupType are sent, not values from the arguments.
        meetingParams.setsGroupId(mSGroupId);
        meetingParams.setGroupType(mGroupType);
        try {
            GMVideoUserInfo loginUserInfo = GMeetingManager.getInstance().getLoginUserInfo();
            loginUserInfo.setUserType(TextUtils.isEmpty(loginUserInfo.getWorkType()) ? 0 : Integer.parseInt(loginUserInfo.getWorkType()));
            meetingParams.setCaller(loginUserInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set before the heartbeat, so it stays 3 even if the heartbeat fails.
        pageCallType = 3;
        HeartbeatApi.sendHeartbeat(meetingParams, new NetCallBack() {
            @Override
            public void onSuccess(String key, int pid, Object data) {
                GMLog.e( "发送心跳成功");
                // The line is marked busy only after the server accepts the heartbeat, just before
                // entering the room with the given keys.
                GMeetingManager.getInstance().isShowNotice = true;
                CameraUtil.enterRoom(context.getApplicationContext(), roomId, groupId, clientPublicKey, serverPublicKey);
            }

            @Override
            public void onFail(String failure) {
                Logger.e( "发送心跳失败");

            }
        });
    }

    public void hangUp() {
        // Event code 5 is handled by EventBus subscribers; nothing changes here directly.
        EventBus.getDefault().post(new GoodsInfoEvent(5, ""));
    }

    /**
     * app 退出 注销等 释放资源
     */
    public void release(Context context) {
        // Event 9 goes out only while the meeting UI is initialised, before credentials are
        // cleared.
        if (getInstance().isMeetingUIInit) {
            Logger.e( "release hangup");
            EventBus.getDefault().post(new GoodsInfoEvent(9, ""));
        }
        // Once scn is null, initiativeEnterRoom, startBeing and startGroupCalling return early
        // until setSelfUserInfo runs again.
        EnvConfig.scn = null;
        sig = null;
        mUserInfo = null;
        // With a null context the credentials are cleared but call state and UI are not reset.
        if (context != null) {
            releaseInfo(context.getApplicationContext());
        }
    }

    /**
     * 释放会议相关资源
     */
    public void releaseInfo(Context context) {
        clearCallInfo();
        SoundPoolManager.getInstance().destroy();
        CardUrlHolder.clear();
        // After release has nulled mUserInfo, this call builds a fresh default user through
        // getLoginUserInfo.
        getLoginUserInfo().setRemoteState(0);
        isShowNotice = false;
        isMeetingUIInit = false;
        // HeartbeatApi.cancelAll runs before the IM cache and listeners are cleared.
        HeartbeatApi.cancelAll();
        mapIMList.clear();
        messageCallbacks.clear();
        if (context != null) {
            // This local broadcast carries the action string named here; closing screens and
            // stopping the service follow only when a context is given.
            Intent intent = new Intent("com.cyroza.rtc.NotificationDialogActivity");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            ActivityTracker.getInstance().finishAll(context.getApplicationContext());
            context.stopService(new Intent(context, BeatVideoService.class));
        }
    }

    public void sendGoodsCard(String groupId, GoodsInfo goodsInfo) {
        Logger.e( "sendGoodsCard groupId is " + groupId + ",goodsInfo title is " + (goodsInfo != null ? goodsInfo.toString() : ""));
        MeetingParams params = new MeetingParams();
        params.setGroupId(groupId);
        params.setsGroupId(mSGroupId);
        params.setGroupType(mGroupType);
        // With no active room for this group, the card is cached under groupId, replacing any
        // earlier one, and nothing is sent. groupId must be non-null when mGroupId is set.
        if (TextUtils.isEmpty(mGroupId) || !groupId.equals(mGroupId) || mRoomID <= 0) {
            if (goodsInfo != null) {
                GMData goodsInfoParams = new GMData();
                goodsInfoParams.setExtraType(MConstant.EXTRA_TYPE_GOODS);
                goodsInfoParams.setGoods(goodsInfo);
                cacheCardInfoMaps.put(groupId, goodsInfoParams);
            }
            Logger.e( "sendGoodsCard roomId is null");
            return;
        }
        params.setRoomId(mRoomID);
        // A send clears cached cards for every group, not only this one.
        cacheCardInfoMaps.clear();
        GMVideoUserInfo userInfo = GMeetingManager.getInstance().getLoginUserInfo();
        if (userInfo != null) {
            String userName = userInfo.getName();
            int userType = 0;
            try {
                // A null workType throws inside the try, is caught, and leaves userType at 0.
                if (!userInfo.getWorkType().equals("")) {
                    userType = Integer.parseInt(userInfo.getWorkType());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            params.setUserType(userType);
            params.setUserId(userInfo.getUid());
            if (goodsInfo != null) {
                // Changes the caller's GoodsInfo object in place, setting its top title to the
                // user's name followed by a space.
                goodsInfo.setTopTitle(userName + " ");
            }
        }
        final GMData goodsInfoParams = new GMData();
        goodsInfoParams.setExtraType(MConstant.EXTRA_TYPE_GOODS);
        goodsInfoParams.setGoods(goodsInfo);
        params.setData(goodsInfoParams);
        HeartbeatApi.sendCard(params, new NetCallBack<MeetingResp>() {
            @Override
            public void onSuccess(String code, int status, MeetingResp meetingResp) {
                Logger.e( "onClick sendGoodsCard code:" + code);
            }

            @Override
            public void onFail(String message) {
                Logger.e( "sendGoodsCard:" + message);
            }
        });
    }

    public void sendGoodsCard(String groupId, CardInfo cardInfo) {
        // Unlike the GoodsInfo overload, this one needs a logged-in user.
        if (!isLogin()) {
            Logger.e("sendGoodsCard 未登录");
            return;
        }
        GMVideoUserInfo userInfo = GMeetingManager.getInstance().getLoginUserInfo();
        // cardInfo must be non-null here; a card type of 0 is rejected before anything is cached.
        if (cardInfo.getCardType() == 0) {
            Logger.e( "sendGoodsCard2 cardType is null>>>>>>>");
            return;
        }
        // Only CARDTYPE_TAOGOU maps to EXTRA_TYPE_TAOGOU; any other non-zero card type is sent
        // with extra type 0.
        int extraType = 0;
        if (cardInfo.getCardType() == MConstant.CARDTYPE_TAOGOU) {
            extraType = MConstant.EXTRA_TYPE_TAOGOU;
        }
        Logger.e( "sendGoodsCard2 groupId is " + groupId + ",CardInfo is " + (cardInfo != null ? cardInfo.toString() : ""));
        MeetingParams params = new MeetingParams();
        params.setGroupId(groupId);
        params.setsGroupId(mSGroupId);
        params.setGroupType(mGroupType);
        // Same caching rule as the GoodsInfo overload; the cached entry keeps the extra type
        // worked out above.
        if (TextUtils.isEmpty(mGroupId) || !groupId.equals(mGroupId) || mRoomID <= 0) {
            if (cardInfo != null) {
                GMData goodsInfoParams = new GMData();
                goodsInfoParams.setExtraType(extraType);
                goodsInfoParams.setCardInfo(cardInfo);
                cacheCardInfoMaps.put(groupId, goodsInfoParams);
            }
            Logger.e( "sendGoodsCard2 roomId is null");
            return;
        }
        params.setRoomId(mRoomID);
        cacheCardInfoMaps.clear();
        // Unlike the GoodsInfo overload, no top title is written.
        if (userInfo != null) {
            int userType = 0;
            try {
                if (!userInfo.getWorkType().equals("")) {
                    userType = Integer.parseInt(userInfo.getWorkType());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            params.setUserType(userType);
            params.setUserId(userInfo.getUid());
        }
        final GMData goodsInfoParams = new GMData();
        goodsInfoParams.setExtraType(extraType);
        goodsInfoParams.setCardInfo(cardInfo);
        params.setData(goodsInfoParams);
        HeartbeatApi.sendCard(params, new NetCallBack<MeetingResp>() {
            @Override
            public void onSuccess(String code, int status, MeetingResp meetingResp) {
                Logger.e( "onClick sendGoodsCard2  code:" + code);
            }

            @Override
            public void onFail(String message) {
                Logger.e( "sendGoodsCard2:" + message);
            }
        });

    }


    /**
     * 通话中变更门店后保存门店，后续门店可以直接通过调这个方法进行上报
     *
     * @param userId
     * @param storeId 当前门店
     */
    public void reportChangedStoreId(String userId, String storeId, final NetCallBack<MeetingResp> callBack) {
        if (!isLogin()) {
            Logger.e( "");
            return;
        }
        GMVideoUserInfo userInfo = GMeetingManager.getInstance().getLoginUserInfo();
        // userId must match the login user's id; otherwise the callback's onFail gets the error.
        if (!userId.equals(userInfo.getUserId())) {
            Logger.e("reportChangedStoreId param error");
            if (callBack != null) {
                callBack.onFail("reportChangedStoreId param error");
            }
            return;
        }
        // Rejects null, empty or the text "null" in any case after trimming, without calling the
        // callback.
        if (storeId == null || TextUtils.isEmpty(storeId) || storeId.trim().equalsIgnoreCase("null")) {
            Logger.e("reportChangedStoreId storeId is empty");
            return;
        }
        // The store id is saved on the login user first, so it is kept even when no report is
        // sent.
        userInfo.setStoreId(storeId);
        // A report goes out only while the meeting UI is initialised and a room is set; otherwise
        // the method returns after the local save, without calling the callback.
        if (GMeetingManager.getInstance().isMeetingUIInit && GMeetingManager.getInstance().mRoomID != 0) {
        } else {
            Logger.e("reportChangedStoreId save localcache but calling is not connect");
            return;
        }
        GMVideoUserInfo userModel = new GMVideoUserInfo();
        // userId must be numeric here; a non-numeric value makes parseLong throw.
        userModel.setUid(Long.parseLong(userId));
        userModel.setStoreId(storeId);
        MeetingParams params = new MeetingParams();
        // The caller sent is a new user holding only the uid and store id.
        params.setCaller(userModel);
        params.setGroupId(GMeetingManager.getInstance().mGroupId);
        params.setsGroupId(mSGroupId);
        params.setRoomId(GMeetingManager.getInstance().mRoomID);
        params.setGroupType(mGroupType);
        HeartbeatApi.reportStoreId(params, new NetCallBack<MeetingResp>() {
            @Override
            public void onSuccess(String code, int status, MeetingResp meetingResp) {
                Logger.e(
                        "reportStoreId:" + meetingResp.getRoomId() + " userId:" + meetingResp.getUserId());
                if (callBack != null) {
                    callBack.onSuccess(code, status, meetingResp);
                }
            }

            @Override
            public void onFail(String message) {
                Logger.e( "reportStoreId error:" + message);
                if (callBack != null) {
                    callBack.onFail(message);
                }
            }
        });

    }


    /**
     * 开始会话
     *
     * @param context
     * @param selfUserModel     被呼叫的用户信息
     * @param otherInvitingUser 其他被邀请人
     * @param mRoomID           房间号
     * @param mGroupId          群ID
     * @param sGroupId
     * @param groupType         群类型
     * @param callType          通话类型
     */
    void startBeing(Context context, GMVideoUserInfo selfUserModel, List<GMVideoUserInfo> otherInvitingUser, int mRoomID, String mGroupId, String sGroupId, int groupType, int callType) {
        Logger.e("");
        if (!isLogin()) {
            Logger.e("");
        }
        // A null session credential stops the incoming screen from opening.
        if (EnvConfig.scn == null) {
            Logger.e("");
            return;
        }
        pageCallType = 1;
        beingCallUserInfo = selfUserModel;
        Intent intent = new Intent(context.getApplicationContext(), GMeetingVideoCallActivity.class);
        intent.putExtra("user_role_type", 1);
        intent.putExtra("user_call_type", callType);
        intent.putExtra("being_call_user_model", selfUserModel);
        // The other invitees travel wrapped in IntentParams as one extra.
        intent.putExtra("other_inviting_user_model", new GMVideoUserInfo.IntentParams(otherInvitingUser));
        intent.putExtra("room_id", mRoomID);
        intent.putExtra("group_id", mGroupId);
        intent.putExtra("group_type", groupType);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //不管之前有没有值，被呼叫直接覆盖之前的mRoomID，mGroupId，mStarter
        this.mRoomID = mRoomID;
        this.mGroupId = mGroupId;
        // The line is marked busy before the activity starts.
        isShowNotice = true;
        mStarter = intent;

        // Like the single-chat path, a foreground service is used from Android O on.
        Intent serviceI = new Intent(context, BeatVideoService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(serviceI);
        } else {
            context.startService(serviceI);
        }
        context.startActivity(intent);
        Logger.e("");
    }


    /**
     * 发起群呼
     *
     * @param context
     * @param inviteList 被邀请人列表
     * @param groupId
     * @param callType   通话类型
     */
    public void startGroupCalling(Context context, List<GMVideoUserInfo> inviteList, String groupId, int callType) {
        // Uses an empty secondary group id and TYPE_GROUP.
        startGroupCalling(context, inviteList, groupId, callType, "", TYPE_GROUP);
    }


    /**
     * 发起单呼
     *
     * @param context
     * @param inviteUser 被邀请人
     * @param groupId
     * @param callType   通话类型
     */
    public void startSingleCalling(final Context context, final GMVideoUserInfo inviteUser, final String groupId, final int callType) {
        if (!isLogin()) {
            Logger.e( "");
        }
        // A null invitee is rejected before any request.
        if (null == inviteUser) {
            Logger.e("S邀请列表为空");
            return;
        }
        List<GMVideoUserInfo> invitingUserList = new ArrayList<>();
        invitingUserList.add(inviteUser);
        // SingleUtil derives the other party's id from groupId and the login user's id; an invitee
        // whose uid differs is rejected with the same log message.
        long thatId = SingleUtil.INSTANCE.thatId(groupId, GMeetingManager.getInstance().getLoginUserInfo().getLongUserId());
        if (inviteUser.getUid() != thatId) {
            Logger.e("S邀请列表为空");
            return;
        }
        // The group type is recorded before the request, so it stays single even if the request
        // fails.
        mGroupType = TYPE_SINGLE;
        MeetingParams meetingParams = new MeetingParams();
        meetingParams.setUserId(GMeetingManager.getInstance().getLoginUserInfo().getLongUserId());
        meetingParams.setCalleds(invitingUserList);
        meetingParams.setCaller(GMeetingManager.getInstance().getLoginUserInfo());
        meetingParams.setCallType(callType);
        meetingParams.setGroupId(groupId);
        meetingParams.setsGroupId(mSGroupId);
        meetingParams.setGroupType(TYPE_SINGLE);
        HeartbeatApi.startSingleCall(meetingParams, new NetCallBack<MeetingResp>() {
            @Override
            public void onSuccess(String key, int pid, MeetingResp data) {
                // A null response body leaves the state unchanged and opens no screen.
                if (null == data) {
                    return;
                }
                // The server response supplies the room id and user sig for the call screen.
                GMeetingManager.getInstance().isShowNotice = true;
                SingleParam singleParam = new SingleParam();
                singleParam.setRoleType(2);
                singleParam.setCallType(callType);
                singleParam.setGroupID(groupId);
                singleParam.setsGroupId(mSGroupId);
                singleParam.setGroupType(TYPE_SINGLE);
                singleParam.setRoomId(data.getRoomId());
                singleParam.setUserSig(data.getUserSig());
                singleParam.setThatUserInfo(inviteUser);
                Intent intent = new Intent(context, SingleCallActivity.class);
                intent.putExtra("single_param", singleParam);
                // No FLAG_ACTIVITY_NEW_TASK is set here, so the context passed in needs to be an
                // Activity.
                context.startActivity(intent);
            }

            @Override
            public void onFail(String failure) {
                Logger.e(failure);
            }
        });
    }

    /**
     * 发起群呼
     *
     * @param context
     * @param inviteList 被邀请人列表
     * @param groupId
     * @param callType   通话类型
     * @param sGroupId
     * @param groupType  1单聊 2群聊
     */
    public void startGroupCalling(Context context, List<GMVideoUserInfo> inviteList, String groupId, int callType, String sGroupId, int groupType) {
        if (!isLogin()) {
            Logger.e( "");
        }
        // A null session credential stops the call before the network check.
        if (EnvConfig.scn == null) {
            Logger.e("");
            return;
        }
        // Without a network connection the user sees a toast and nothing is recorded.
        boolean isConnect = Utils.isConnect(context);
        if (!isConnect) {
            ToastUtil.showToast(context.getString(R.string.net_error));
            return;
        }
        if (null == inviteList || inviteList.isEmpty()) {
            Logger.e("邀请列表为空");
            return;
        }
        if (TextUtils.isEmpty(groupId)) {
            Logger.e("");
            return;
        }
        Logger.e("startGroupCalling  ===================> mGroupId:" + mGroupId + "   groupID:" + groupId + mSGroupId + "=====sGroupId：" + sGroupId);
        // While a call for another group is active, calling a different group is refused.
        if (!TextUtils.isEmpty(mGroupId) && !TextUtils.equals(mGroupId, groupId)) {
            ToastUtil.showToast("视频语音通话中，暂不能使用此功能");
            return;
        }
        mGroupType = groupType;
        boolean isBusy = false;
        // The scan stops at the first invitee with a non-positive id or already in a call, and a
        // toast names the problem.
        for (GMVideoUserInfo basicUserModule : inviteList) {
            if (basicUserModule.getLongUserId() <= 0) {
                Logger.e("当前发起人有信息错误：name==>" + basicUserModule.getName() + basicUserModule.getUid());
                ToastUtil.showToast("用户信息错误，请检查后重试");
                isBusy = true;
                break;
            } else if (CardUrlHolder.isUserInCall(basicUserModule)) {
                Logger.e("所选人员通话中：name==>" + basicUserModule.getName() + basicUserModule.getUid());
                ToastUtil.showToast("" + basicUserModule.getName() + "");
                isBusy = true;
                break;
            }
        }
        if (isBusy) {
            return;
        }
        // Counts new invitees plus current members. Example: 3 invitees with 3 members gives 6 and
        // is refused; 2 with 3 gives 5 and is allowed.
        int peopleNum = inviteList.size() + CardUrlHolder.getMemberCount();
        if (peopleNum > 5) {
            ToastUtil.showToast("当前人数大于5，请检查后重试");
            return;
        }
        // State is changed only after every check has passed.
        mGroupId = groupId;
        mSGroupId = TextUtils.isEmpty(sGroupId) ? "" : sGroupId;
        mStarter = null;
        pageCallType = 2;
        beingCallUserInfo = GMeetingManager.getInstance().getLoginUserInfo();
        isShowNotice = true;

        // With the meeting UI already open, event 2 carries the new invitees to it instead of
        // starting a second activity.
        if (GMeetingManager.getInstance().isMeetingUIInit) {
            EventBus.getDefault().post(new GoodsInfoEvent(2, mGroupId, new GMVideoUserInfo.IntentParams(inviteList)));
        } else {
            Intent intent = new Intent(context, GMeetingVideoCallActivity.class);
            intent.putExtra("user_role_type", 2);
            intent.putExtra("user_call_type", callType);
            intent.putExtra("group_type", mGroupType);
            intent.putExtra("group_id", mGroupId);
            intent.putExtra("s_group_id", sGroupId);
            intent.putExtra("user_model", new GMVideoUserInfo.IntentParams(inviteList));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        // Uses startService on every Android version, unlike the incoming paths.
        context.startService(new Intent(context, BeatVideoService.class));
    }


    /**
     * Sdk相关配置
     *
     * @param context
     * @param serverUrl 服务器地址
     */
    public void setEnv(Context context, String serverUrl) {
        // Initialises the base framework with the application context and null for the other three
        // arguments.
        SystemFramework.getInstance().init(context.getApplicationContext(), null, null, null);
        // Every later request uses this server URL as its base.
        RetrofitManager.getInstance().init(serverUrl, "");
    }

    /**
     * 当前登录用户，必传入
     *
     * @param context
     * @param scn
     * @param userModel
     */
    public void setSelfUserInfo(Context context, String scn, GMVideoUserInfo userModel) {
        // isLogin and the call-start methods read these values; userModel must be non-null.
        EnvConfig.scn = scn;
        mUserInfo = userModel;
        Logger.e(mUserInfo.toString());
    }

    /**
     * 是否开启日志管理
     *
     * @param isDebug 默认关闭
     */
    public void setDebug(boolean isDebug) {
        mIsDebug = isDebug;
        GMLog.setDebugMode(mIsDebug);
    }

    /**
     * 设置音视频回调
     *
     * @param callback
     */
    public void setVideoCallback(GMeetingCallback callback) {
        gomeCallback = callback;
    }

    public void setGoodsCardCallback(GoodsCardCallback callback) {
        goodsCardCallback = callback;
    }

    public void setCardCallback(CardCallback callback) {
        this.mCardCallback = callback;
    }

    /**
     * 设置会议皮肤配置
     *
     * @param config
     */
    public void setMeetingSkinConfig(MeetingSkinConfig config) {
        this.meetingSkinConfig = config;
    }

    /**
     * 是否正在视频通话
     */
    public boolean getVideoStatus() {
        return isCallingStart;
    }

    public void setVideoStatus(boolean isCalling) {
        isCallingStart = isCalling;
    }

    /**
     * 忙线状态
     */
    public boolean isBusyLine() {
        // Unlike the incoming handlers, the camera state is not checked here.
        return GMeetingManager.getInstance().getVideoStatus() || isMeetingUIInit;
    }


    public void onSmallToMax(Context context) {
        // Each floating-window method sends a local broadcast on this action with an "operate"
        // extra naming the change; only receivers in this process get it.
        Intent intent = new Intent("com.cyroza.rtc.ui.floatvideo");
        intent.putExtra("operate", "onSmallToMax");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public void onMinimize(Context context) {
        Intent intent = new Intent("com.cyroza.rtc.ui.floatvideo");
        intent.putExtra("operate", "onMinimize");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public void onMaximize(Context context) {
        Intent intent = new Intent("com.cyroza.rtc.ui.floatvideo");
        intent.putExtra("operate", "onMaximize");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }


    public void onMiddimize(Context context) {
        Intent intent = new Intent("com.cyroza.rtc.ui.floatvideo");
        intent.putExtra("operate", "onMiddimize");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public void onMaxToSmall(Context context) {
        Intent intent = new Intent("com.cyroza.rtc.ui.floatvideo");
        intent.putExtra("operate", "onMaxToSmall");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public void onMaxToSmallByOut(Context context) {
        // Set before the broadcast so receivers can tell that the shrink came from this call.
        CardUrlHolder.isClickMaxBtn = true;
        onMaxToSmall(context);
    }

    public boolean isCurrentLogin(long userId) {
        // Ids of zero or below never match, even if the login user's id is also zero.
        return userId == getLoginUserInfo().getLongUserId() && userId > 0;
    }

    public GIMCallback getImCallback() {
        return imCallback;
    }

    public void setIMCallback(GIMCallback imCallback) {
        this.imCallback = imCallback;
    }

    public MeetingSkinConfig getMeetingSkinConfig() {
        return meetingSkinConfig;
    }

    public GMeetingCallback getGTRCallback() {
        return gomeCallback;
    }

    public GoodsCardCallback getGoodsCardCallback() {
        return goodsCardCallback;
    }

    public GMeetingCallback getGomeCallback() {
        return gomeCallback;
    }

    public CardCallback getCardCallback() {
        return mCardCallback;
    }

    public boolean isLogin() {
        // Needs a non-empty userId and a positive uid; it works before setSelfUserInfo because the
        // getter builds a default user.
        return !(TextUtils.isEmpty(getLoginUserInfo().getUserId()) || getLoginUserInfo().getUid() <= 0);
    }

    public GMVideoUserInfo getLoginUserInfo() {
        if (mUserInfo == null) {
            // Built on first use and after release, so callers can dereference the result without
            // a null check.
            mUserInfo = GMVideoUserInfo.buildUser();
        }
        return mUserInfo;
    }

    public void setSoundAndShakeStatus(int status) {
        soundAndShakeStatus = status;
    }

    public int getSoundAndShakeStatus() {
        return soundAndShakeStatus;
    }

    public boolean isShowAddBtn() {
        return showAddBtn;
    }

    private void clearCallInfo() {
        // Room, group ids and isShowNotice are left alone; releaseInfo clears isShowNotice itself.
        pageCallType = 0;
        isCallingStart = false;
        beingCallUserInfo = null;
    }

    public Context getContext() {
        return context.getApplicationContext();
    }

    public void setMessageCallback(MessageCallback callback) {
        if (callback == null) {
            return;
        }
        // Adding the same listener twice has no effect, so it gets each message list once.
        if (!messageCallbacks.contains(callback)) {
            messageCallbacks.add(callback);
        }
    }

    public void removeMessageCallback(MessageCallback callback) {
        if (callback != null) {
            messageCallbacks.remove(callback);
        }
    }

    public void receiveRtcMessage(RTCMessage message) {
        Logger.e("setIMMessage refresh:" + message.getMsgId() + " groupId:" + message.getGroupId() + "  mGroupId：" + getInstance().mGroupId + " sGroupId：" + mSGroupId + " body:" + message.getMsgBody() + " msgType:" + message.getMsgType() + " seqId:" + message.getMsgSeqId());
        // Drops messages with sequence id 0, message types 90 to 92, and messages for neither
        // current group. Example: group "g2" with mGroupId "g1" and an empty mSGroupId is dropped.
        // The message's group id must be non-null.
        if (0 == message.getMsgSeqId() || 90 == message.getMsgType() || 91 == message.getMsgType()
                || 92 == message.getMsgType() || (!message.getGroupId().equals(getInstance().mGroupId) && !TextUtils.equals(message.getGroupId(), getInstance().mSGroupId)))
            return;
        for (MessageCallback callback : messageCallbacks) {
            if (callback != null) {
                // The list is rebuilt for each listener, so every listener gets its own copy.
                callback.onMessagesReceived(getIMList(message));
            }
        }
    }

    private List<RTCMessage> getIMList(RTCMessage message) {
        if (message != null) {
            // A repeated message id replaces the stored message and keeps its first position in
            // the LinkedHashMap.
            mapIMList.put(message.getMsgId(), message);
        }
        List<RTCMessage> list = new ArrayList<>(mapIMList.values());
        // The copy is sorted, never the map, and MessageListUtil decides the order.
        MessageListUtil.sort(list);
        return list;
    }
}
