/*
 * Joins and leaves a video room kept by the meeting server through HeartbeatApi, and polls it
 * every second, turning member-list changes into delegate calls. call, groupCall and accept lead
 * to enterRoom; reject, stopCall, destroy and hangup lead to leaveRoom, and only hangup reports
 * onExitRoom. Camera, microphone and speaker calls only record flags read back by the is* getters.
 * roomId, inRoom and remoteUsers are shared by those calls and the poll callbacks.
 */
package com.cyroza.rtc.model.impl;

import android.content.Context;

import com.cyroza.rtc.GMeetingManager;
import com.cyroza.rtc.api.bean.MeetingParams;
import com.cyroza.rtc.api.bean.MeetingResp;
import com.cyroza.rtc.model.GMVideoUserInfo;
import com.cyroza.rtc.model.MeetingCalling;
import com.cyroza.rtc.model.MeetingCallingDelegate;
import com.cyroza.rtc.model.impl.base.CallModel;
import com.cyroza.rtc.model.impl.base.MeetingInternalListenerManager;
import com.cyroza.rtc.ui.HeartbeatApi;
import com.cyroza.smart.net.NetCallBack;
import com.cyroza.smart.net.RxTimerUtil;
import com.cyroza.smart.utils.GMLog;
import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The call over the video room. The room (the video SDK's room service) is kept by the
 * meeting-control server: this side joins and leaves it and watches who is in it, and tells the
 * delegates who entered (with audio and video), who left, and when the room closed. The camera,
 * microphone and speaker are the video stand-in's: their state is kept, no media flows.
 */
public class MeetingCallingImpl extends MeetingCalling {

    /**
     * Poll period of the room watch, in milliseconds.
     */
    private static final long WATCH_MILLIS = 1000;

    private final Context context;
    private final MeetingInternalListenerManager delegates = new MeetingInternalListenerManager();
    private final TXBeautyManager beautyManager = new TXBeautyManager();
    private final RxTimerUtil watchTimer = new RxTimerUtil();
    /**
     * User ids already reported to the delegates as entered and not yet as left; each poll is
     * compared against it.
     */
    private final Set<String> remoteUsers = new HashSet<>();

    /**
     * The room last entered; it stays set after leaving, so poll replies are checked against
     * inRoom as well.
     */
    private int roomId;
    private boolean inRoom;
    private TXCloudVideoView localView;
    private boolean frontCamera = true;
    private boolean micMute;
    private boolean handsFree = true;
    private int localRotation;

    public MeetingCallingImpl(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    @Override
    public void addDelegate(MeetingCallingDelegate delegate) {
        delegates.addDelegate(delegate);
    }

    @Override
    public void removeDelegate(MeetingCallingDelegate delegate) {
        delegates.removeDelegate(delegate);
    }

    @Override
    public void call(String userId, int callType) {
        GMeetingManager manager = GMeetingManager.getInstance();
        // Wraps the one user in a list and passes on the manager's group and room.
        groupCall(Collections.singletonList(userId), callType, manager.mGroupId, manager.getLoginUserInfo().getUserId(), manager.mRoomID);
    }

    /** The caller joins the room the server made for the invite; the invited users come in as they answer. */
    @Override
    public void groupCall(List<String> userIdList, int callType, String groupId, String userId, int roomId) {
        // Only roomId is used here.
        enterRoom(roomId);
    }

    @Override
    public void accept(CallModel model, String sponsorId) {
        enterRoom(model.roomId);
    }

    @Override
    public void reject() {
        leaveRoom();
    }

    /** Leaves the room; the delegates hear onExitRoom. */
    @Override
    public void hangup() {
        // Outside a room a hangup does nothing, and the delegates hear no onExitRoom.
        if (inRoom) {
            int exited = roomId;
            leaveRoom();
            delegates.onExitRoom(exited);
        }
    }

    @Override
    public void stopCall() {
        leaveRoom();
    }

    @Override
    public void openCamera(boolean isFront, TXCloudVideoView mCloudView) {
        frontCamera = isFront;
        localView = mCloudView;
    }

    @Override
    public void switchCamera(boolean isFront) {
        frontCamera = isFront;
    }

    @Override
    public void closeCamera() {
        localView = null;
    }

    @Override
    public void stopAllRemote() {
    }

    @Override
    public void muteLocalAudio(boolean mute) {
        micMute = mute;
    }

    @Override
    public void muteRemoteAudio(String userId, boolean mute) {
    }

    @Override
    public void muteAllRemoteAudio(boolean mute) {
    }

    @Override
    public void setLocalViewRotation(int rotation) {
        localRotation = rotation;
    }

    @Override
    public void setRemoteViewRotation(String id, int rotation) {
    }

    @Override
    public void setMicMute(boolean isMute) {
        micMute = isMute;
    }

    @Override
    public void setHandsFree(boolean isFree) {
        handsFree = isFree;
    }

    @Override
    public void openLocalAudio() {
        micMute = false;
    }

    @Override
    public void stopLocalAudio() {
        micMute = true;
    }

    @Override
    public void startRemoteView(String userId, TXCloudVideoView mCloudView) {
    }

    @Override
    public void stopRemoteView(String userId) {
    }

    @Override
    public TXBeautyManager getTXBeautyManager() {
        return beautyManager;
    }

    @Override
    public void destroy() {
        leaveRoom();
    }

    public boolean isMicMute() {
        return micMute;
    }

    public boolean isHandsFree() {
        return handsFree;
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    public boolean isCameraOpen() {
        return localView != null;
    }

    private MeetingParams roomParams(int roomId) {
        MeetingParams params = new MeetingParams();
        params.setRoomId(roomId);
        params.setUserId(GMeetingManager.getInstance().getLoginUserInfo().getUid());
        return params;
    }

    private void enterRoom(int roomId) {
        // Entering the room already entered is a no-op, so a second accept does not restart the
        // poll; another room is left first, which stops the old poll and tells the server.
        if (inRoom && this.roomId == roomId) {
            return;
        }
        leaveRoom();
        this.roomId = roomId;
        // inRoom is set before the join reply arrives; a failed join reaches the delegates as
        // onError with code -1 and leaves inRoom set.
        inRoom = true;
        HeartbeatApi.joinMedia(roomParams(roomId), new NetCallBack<MeetingResp>() {
            @Override
            public void onSuccess(String type, int code, MeetingResp resp) {
                GMLog.d("media room " + roomId + " joined");
            }

            @Override
            public void onFail(String code) {
                delegates.onError(-1, code);
            }
        });
        // Each tick polls the roomId captured here, not the field, so replies can be matched to
        // the room they asked about.
        watchTimer.interval(WATCH_MILLIS, tick -> watchRoom(roomId));
    }

    private void leaveRoom() {
        // Cancelling and clearing happen even outside a room, so a repeated call changes nothing;
        // the server hears only once, and its reply is ignored.
        watchTimer.cancel();
        remoteUsers.clear();
        if (!inRoom) {
            return;
        }
        inRoom = false;
        HeartbeatApi.leaveMedia(roomParams(roomId), null);
    }

    private void watchRoom(final int watched) {
        HeartbeatApi.getMediaRoom(roomParams(watched), new NetCallBack<MeetingResp>() {
            @Override
            public void onSuccess(String type, int code, MeetingResp resp) {
                // Drops replies that arrive after leaving or for a room no longer current.
                if (!inRoom || roomId != watched) {
                    return;
                }
                String self = GMeetingManager.getInstance().getLoginUserInfo().getUserId();
                Set<String> present = new HashSet<>();
                if (resp.getUsers() != null) {
                    for (GMVideoUserInfo user : resp.getUsers()) {
                        // Only users with remoteState 1 count, and the login user is never
                        // reported to itself.
                        if (user.getRemoteState() == 1 && !self.equals(user.getUserId())) {
                            present.add(user.getUserId());
                        }
                    }
                }
                for (String userId : present) {
                    // add is true only for a new id, so each user fires enter, audio and video
                    // once until it leaves; with remoteUsers {a, b} and present {b, c}, c enters
                    // and a leaves.
                    if (remoteUsers.add(userId)) {
                        delegates.onUserEnter(userId);
                        delegates.onUserAudioAvailable(userId, true);
                        delegates.onUserVideoAvailable(userId, true);
                    }
                }
                // Iterates a copy because removing from the set while looping over it would throw
                // ConcurrentModificationException.
                for (String userId : new HashSet<>(remoteUsers)) {
                    if (!present.contains(userId)) {
                        remoteUsers.remove(userId);
                        delegates.onUserLeave(userId);
                    }
                }
                // A destroy time above 0 marks the room as closed: this side leaves, and the
                // delegates hear onCallEnd after the enter and leave calls of this same reply.
                if (resp.getRoom() != null && resp.getRoom().getDestroyTime() > 0) {
                    leaveRoom();
                    delegates.onCallEnd();
                }
            }

            @Override
            public void onFail(String code) {
                // A failed poll is only logged; the timer is not stopped here, so the next tick
                // asks again.
                GMLog.e("media room " + watched + ": " + code);
            }
        });
    }
}
