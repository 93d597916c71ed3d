package com.cyroza.rtc;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.cyroza.rtc.api.bean.MeetingParams;
import com.cyroza.rtc.api.bean.MeetingResp;
import com.cyroza.rtc.model.GMVideoUserInfo;
import com.cyroza.rtc.model.GoodsInfoEvent;
import com.cyroza.rtc.ui.GMeetingVideoCallActivity;
import com.cyroza.rtc.ui.HeartbeatApi;
import com.cyroza.rtc.utils.SingleUtil;
import com.cyroza.smart.net.NetCallBack;
import com.cyroza.smart.utils.Logger;

import org.greenrobot.eventbus.EventBus;

/**
 * Hands the meeting signalling to the call screens: an incoming call opens the screen, the other
 * server events go to the open screen (GoodsInfoEvent); also the ring, the busy check and the
 * way back into a running meeting.
 */
public class CameraUtil {

    /** A phone call is ringing or going on. */
    public static boolean isBusy(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int mode = audioManager.getMode();
        GMeetingManager.getInstance().isPhoneing = mode == AudioManager.MODE_IN_CALL || mode == AudioManager.MODE_RINGTONE;
        return GMeetingManager.getInstance().isPhoneing;
    }

    /** Opens the incoming call screen for an invite (10000). */
    public static void showIncomingCall(Context context, MeetingParams params) {
        GMeetingManager manager = GMeetingManager.getInstance();
        if (params.getCalleds() != null) {
            for (GMVideoUserInfo called : params.getCalleds()) {
                if (called.getUid() == manager.getLoginUserInfo().getUid()) {
                    manager.getLoginUserInfo().setInvitedTime(called.getInvitedTime());
                }
            }
        }
        manager.startBeing(context, params.getCaller(), params.getCalleds(), params.getRoomId(), params.getGroupId(),
                params.getsGroupId(), params.getGroupType(), params.getCallType());
    }

    /** The caller gave up before an answer (10001): the ringing screen closes. */
    public static void onCallCancel(Context context, MeetingParams params) {
        if (!GMeetingManager.getInstance().getVideoStatus()) {
            EventBus.getDefault().post(new GoodsInfoEvent(9, ""));
        }
    }

    /** A member hung up, timed out, was busy or rejected (10002/10004/10005/10006), or the meeting ended (10003). */
    public static void onCallEnd(Context context, MeetingParams params) {
        EventBus.getDefault().post(new GoodsInfoEvent(4, params));
    }

    /** A member's store changed (10100). */
    public static void onControlMessage(Context context, MeetingParams params) {
        EventBus.getDefault().post(new GoodsInfoEvent(11, params));
    }

    /** A goods (20000) or cart (20001) card for the meeting. */
    public static void showCardMessage(Context context, MeetingParams params) {
        EventBus.getDefault().post(new GoodsInfoEvent(8, params));
    }

    /** More users were invited into the running meeting (10007). */
    public static void onRoomMessage(Context context, MeetingParams params) {
        EventBus.getDefault().post(new GoodsInfoEvent(4, params));
    }

    /** Tells the caller that this user is busy (the caller's side gets 10005). */
    public static void reportBusyLine(MeetingParams params) {
        HeartbeatApi.busy(params, new NetCallBack<MeetingResp>() {
            @Override
            public void onSuccess(String type, int code, MeetingResp resp) {
                Logger.e("busy line reported, room " + params.getRoomId());
            }

            @Override
            public void onFail(String code) {
                Logger.e("busy line report failed: " + code);
            }
        });
    }

    /** Asks the server for a meeting of the user still running and goes back into it. */
    public static void checkMeeting(final Context context) {
        GMeetingManager manager = GMeetingManager.getInstance();
        if (!manager.isLogin() || manager.isMeetingUIInit) {
            return;
        }
        MeetingParams params = new MeetingParams();
        params.setUserId(manager.getLoginUserInfo().getUid());
        HeartbeatApi.checkMeeting(params, new NetCallBack<MeetingResp>() {
            @Override
            public void onSuccess(String type, int code, MeetingResp resp) {
                if (resp.getRoomId() > 0 && !GMeetingManager.getInstance().isMeetingUIInit) {
                    GMeetingManager.getInstance().isShowNotice = true;
                    enterRoom(context, resp.getRoomId(), resp.getGroupId(), 0, 0);
                }
            }

            @Override
            public void onFail(String code) {
                Logger.e("checkMeeting: " + code);
            }
        });
    }

    /** Opens the call screen that joins the running room (role 3). */
    public static void enterRoom(Context context, int roomId, String groupId, int clientPublicKey, int serverPublicKey) {
        GMeetingManager manager = GMeetingManager.getInstance();
        manager.mRoomID = roomId;
        manager.mGroupId = groupId;
        Intent intent = new Intent(context, GMeetingVideoCallActivity.class);
        intent.putExtra("user_role_type", 3);
        intent.putExtra("room_id", roomId);
        intent.putExtra("group_id", groupId);
        intent.putExtra("s_group_id", manager.mSGroupId);
        intent.putExtra("group_type", manager.mGroupType);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Leaves the running call from outside its screen. */
    public static void exitCall(Context context) {
        GMeetingManager.getInstance().hangUp();
        context.sendBroadcast(new Intent("single_video_action_finish"));
    }

    /**
     * Starts the ring of the call.
     *
     * @param inCall true: the caller's ringback, false: the incoming ring with vibration
     */
    public static void setEnabled(Context context, boolean inCall) {
        SingleUtil.INSTANCE.playAudio(context, inCall);
    }
}
