/*
 * Runs one video meeting screen. It reads the call role, group and room from its arguments, then
 * takes one of three paths: it shows an incoming invitation, places an outgoing group call through
 * the server and MeetingCalling, or enters an existing room directly. Events from the
 * MeetingCalling delegate add and remove user tiles in the VideoMeetingLayoutManager and copy them
 * into FloatVideoManager, which runs the floating and middle-size windows. Shared state lives in
 * the GMeetingManager singleton (room id, group id, login user) and in static fields of
 * CardUrlHolder (enlarged user, per-user video state, keyed timers). initCalling must bind the
 * views before any UI method runs, and onDestroy calls releaseResources to hang up, tear down the
 * call and detach the callbacks.
 */
package com.cyroza.rtc.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.cyroza.ecmall.cutout.utils.ScreenUtil;
import com.cyroza.rtc.ActivityTracker;
import com.cyroza.rtc.CameraUtil;
import com.cyroza.rtc.GMeetingManager;
import com.cyroza.rtc.R;
import com.cyroza.rtc.api.bean.MeetingParams;
import com.cyroza.rtc.api.bean.MeetingResp;
import com.cyroza.rtc.model.BeautyInfo;
import com.cyroza.rtc.model.CardInfo;
import com.cyroza.rtc.model.GMData;
import com.cyroza.rtc.model.GMVideoUserInfo;
import com.cyroza.rtc.model.GoodsInfo;
import com.cyroza.rtc.model.MeetingCalling;
import com.cyroza.rtc.model.MeetingCallingDelegate;
import com.cyroza.rtc.model.RTCMessage;
import com.cyroza.rtc.model.ShopCart;
import com.cyroza.rtc.model.impl.base.CallModel;
import com.cyroza.rtc.ui.callback.MessageCallback;
import com.cyroza.rtc.ui.floatvideo.BeatVideoService;
import com.cyroza.rtc.ui.floatvideo.FloatVideoManager;
import com.cyroza.rtc.ui.floatvideo.rom.DeviceCompat;
import com.cyroza.rtc.ui.videolayout.SoundPoolManager;
import com.cyroza.rtc.ui.videolayout.Utils;
import com.cyroza.rtc.ui.videolayout.VideoMeetingLayout;
import com.cyroza.rtc.ui.videolayout.VideoMeetingLayoutManager;
import com.cyroza.rtc.ui.view.GlideRoundTransform;
import com.cyroza.rtc.ui.view.GoodsMsgView;
import com.cyroza.rtc.utils.BeautyEffectLoader;
import com.cyroza.rtc.utils.DrawableUtil;
import com.cyroza.rtc.utils.GreenScreenHelper;
import com.cyroza.rtc.utils.LoadingDialogUtil;
import com.cyroza.rtc.utils.MConstant;
import com.cyroza.smart.base.EnvConfig;
import com.cyroza.smart.net.NetCallBack;
import com.cyroza.smart.net.RxTimerUtil;
import com.cyroza.smart.utils.Logger;
import com.cyroza.smart.utils.ToastUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own click listener for the bottom and top bar buttons. As a
 * VideoMeetingLayout.LayoutFullCallBack it also receives tile events through callback and
 * onItemClick, and both of those rebuild the grid around the enlarged user.
 */
public class MeetingFragment extends Fragment implements View.OnClickListener, VideoMeetingLayout.LayoutFullCallBack {

    /**
     * Beauty effect list from the server. It stays null until a fetch succeeds. initBeauty and
     * showBeautyPanel both fill it, and after the first fill showBeautyPanel reuses it instead of
     * fetching again.
     */
    private List<BeautyInfo> beautyInfos = null;
    /**
     * initCallingState registers this delegate with MeetingCalling and releaseResources removes
     * it. Each event is turned into tile, timer or finish actions on this fragment, and
     * availability changes are forwarded to the float window when it is showing.
     */
    private MeetingCallingDelegate callingDelegate = new MeetingCallingDelegate() {

        @Override
        public void onCallEnd() {
            Logger.e("================== onCallEnd!!!!!!!!!!");
            // Closes the screen directly, without the notifyHangupToServer request that onError
            // and onExitRoom send.
            finishActivity();
        }

        @Override
        public void onCallingCancel() {
            Logger.e("================== onCallingCancel!!!!!!!!!!!!!!!");
            ToastUtil.showToast("TRTC onCallingCancel");
            finishActivity();
        }

        @Override
        public void onCallingTimeout() {
            Logger.e("================== onCallingTimeout!!!!!!!!!!!!");
            ToastUtil.showToast("TRTC onCallingTimeout");
            finishActivity();
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            Logger.e("==================onError!!!!!!!!!!!!!!!!!! msg:" + errorMsg + "  code:" + errorCode);
            ToastUtil.showToast("" + errorMsg);
            // notifyHangupToServer finishes the activity in both of its response callbacks. The
            // finish therefore depends on its guard: a group id, a positive room id and a login
            // user with a positive uid.
            notifyHangupToServer();
        }

        @Override
        public void onExitRoom(int reason) {
            CardUrlHolder.cancelTimer("-10001");
            // As with onError, the activity is finished from the hangup request's callbacks rather
            // than here.
            notifyHangupToServer();
        }

        @Override
        public void onGroupCallInviteeListUpdate(List<String> userIdList) {
            Logger.e("==================userIdList " + userIdList);
        }

        @Override
        public void onInvited(final String sponsor, List<String> userIdList, boolean isFromGroup, int callType) {
            Logger.e("==================onInvited \u63a5\u901a sponsor\uff1a" + sponsor + " userIdList:" + userIdList);
            // The callee is shown the in-call layout as soon as the invite event arrives, without
            // waiting for a remote user to enter.
            showConnectedUi();
        }

        @Override
        public void onLineBusy(final String userId) {
            Logger.e("================== onLineBusy!!!!!!!!!!!!!");
            // removeUser forces removal (needHangup true), so the tile goes away even for a user
            // whose remote state is 1.
            removeUser(userId);
        }

        @Override
        public void onNoResp(String uid) {
            Logger.e("");
            removeUser(uid);
        }

        @Override
        public void onReject(final String userId) {
            Logger.e("================== onReject!!!!!!!!!!!!");
            removeUser(userId);
        }

        @Override
        public void onUserAudioAvailable(String userId, final boolean isAudioAvailable) {
            Logger.e("==================onUserAudioAvailable userId:" + userId + "  isAudioAvailable:" + isAudioAvailable);
            // A user may start audio before any enter event has created their tile. Audio becoming
            // available creates the tile, while audio switching off never adds one.
            VideoMeetingLayout mVideoMeetingLayout = CardUrlHolder.findLayout(layoutManager, userId);
            if (mVideoMeetingLayout == null && isAudioAvailable) {
                addRemoteUser(userId);
            }
            if (null != floatVideoManager && floatVideoManager.isShowFloatVideoWindow()) {
                floatVideoManager.onUserAudioAvailable(userId, isAudioAvailable);
            }
        }

        @Override
        public void onUserEnter(final String userId) {
            Logger.e("==================onUserEnter \u52a0\u5165\u5230\u5c4f\u5e55 userId:" + userId + "" + Thread.currentThread());
            // enterRoom may already have set startTime on the callee side. This keeps the earlier
            // value, so the duration shown by updateTimer counts from the first of the two.
            if (startTime == 0) {
                startTime = System.currentTimeMillis();
            }
            // The first enter event of a session sets up the local side once. It cancels the own
            // invite timeout (keyed by the login user id), adds the own tile, applies the
            // device-specific local rotation, shows the grid and the connected UI, and copies
            // known users into the float window. releaseResources resets entered to false.
            if (!entered) {
                CardUrlHolder.cancelTimer(GMeetingManager.getInstance().getLoginUserInfo().getUserId());
                addSelfToLayout();
                entered = true;

                String model = Build.BRAND;
                Logger.e("==============" + model);
                if (DeviceCompat.needsRotation()) {
                    meetingCalling.setLocalViewRotation(3);
                }
                layoutManager.setVisibility(View.VISIBLE);
                showConnectedUi();

                addUsersToFloat();
                rightButtons().setVisibility(View.VISIBLE);
            }
            // Runs for every enter, including the first, so the entering user's tile is added
            // after the own tile.
            addRemoteUser(userId);
        }

        @Override
        public void onUserLeave(final String userId) {
            Logger.e("==================onUserLeave \u7528\u6237\u79bb\u5f00 userID:" + userId + "" + Thread.currentThread());
            removeUser(userId);
        }

        @Override
        public void onUserVideoAvailable(String userId, final boolean isVideoAvailable) {
            Logger.e("==================startRemoteView \u6709\u7528\u6237\u7684\u89c6\u9891\u5f00\u542f\uff08/\u5173\u95ed\uff09\u4e86 userId\uff1a" + userId + "  isVideoAvailable:" + isVideoAvailable + "" + Thread.currentThread());
            // The tile is looked up a second time because addRemoteUser builds it synchronously
            // when the user is already cached with a positive uid. When it has to fetch the user
            // over the network, the second lookup is still null and this event's video state is
            // not applied to a tile here.
            VideoMeetingLayout mVideoMeetingLayout = CardUrlHolder.findLayout(layoutManager, userId);
            if (mVideoMeetingLayout == null && isVideoAvailable) {
                addRemoteUser(userId);
            }
            mVideoMeetingLayout = CardUrlHolder.findLayout(layoutManager, userId);
            if (null != mVideoMeetingLayout) {
                // The camera-off hint is shown only on the user currently enlarged
                // (CardUrlHolder.maxUserId), and the hint is cleared on any other tile.
                if (!isVideoAvailable && userId.equals(CardUrlHolder.maxUserId)) {
                    mVideoMeetingLayout.showHideHint(true, userId);
                } else {
                    mVideoMeetingLayout.showHideHint(false, "");
                }
                mVideoMeetingLayout.setVideoAvailable(isVideoAvailable);
                if (isVideoAvailable) {
                    meetingCalling.startRemoteView(userId, mVideoMeetingLayout.getVideoView());
                    // Remote users are stored in mMiddSwitchBigState with an empty value, while
                    // the local user is stored with its own id as value (see initCameraState and
                    // toggleCamera). onItemClick relies on that difference: it checks only
                    // non-empty values to detect that the local camera is on.
                    CardUrlHolder.mMiddSwitchBigState.put(userId, "");
                } else {
                    meetingCalling.stopRemoteView(userId);
                    CardUrlHolder.mMiddSwitchBigState.remove(userId);
                }
            }
            if (null != floatVideoManager && floatVideoManager.isShowFloatVideoWindow()) {
                floatVideoManager.onUserVideoAvailable(userId, isVideoAvailable);
            }
        }

        @Override
        public void onUserVoiceVolume(Map<String, Integer> volumeMap) {
            // Volume levels go to the float manager whenever it exists, while the audio and video
            // availability events above are forwarded only while its window is showing.
            if (null != floatVideoManager) {
                floatVideoManager.onUserVoiceVolume(volumeMap);
            }
        }
    };
    /**
     * setListeners registers this with GMeetingManager and releaseResources removes it. The
     * message list is posted to the UI thread before goodsMsgView is touched, and it is dropped
     * when the fragment has no activity.
     */
    private MessageCallback messageCallback = new MessageCallback() {
        @Override
        public void onMessagesReceived(final List<RTCMessage> messages) {
            if (getActivity() == null) {
                return;
            }

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (goodsMsgView != null) {
                        goodsMsgView.updateMessages(messages);
                    }
                }
            });
        }
    };
    /**
     * Handles actions from the in-screen goods message view. Each action sets
     * CardUrlHolder.isClickMaxBtn to true, so the handlers that check the flag (goods card,
     * ranking, card item) shrink the full screen through onMaxToSmall before handing off to the
     * host callback.
     */
    private GoodsMsgView.GoodsMsgCallback goodsMsgCallback = new GoodsMsgView.GoodsMsgCallback() {
        @Override
        public void onQrClick() {
            CardUrlHolder.isClickMaxBtn = true;
            clickShopCart2();
        }

        @Override
        public void onSlideClick() {
            CardUrlHolder.isClickMaxBtn = true;
            onGoodsCardClick();
        }

        @Override
        public void onRankingClick() {
            CardUrlHolder.isClickMaxBtn = true;
            onGoodsRankClick();
        }

        @Override
        public void onCardItemAction(int cardType, int actionType, String... params) {
            CardUrlHolder.isClickMaxBtn = true;
            onCardClick(actionType, params);
        }
    };
    /**
     * Set in onAttach. Glide loads, service stop, home intents and finishActivity all use it, so
     * these steps need the fragment to have been attached.
     */
    Activity activity;
    /**
     * Receives events from the middle and floating window. Actions that start there set
     * isClickMaxBtn to false, so the goods and card handlers do not call onMaxToSmall a second
     * time.
     */
    private FloatVideoManager.MiddleWindowListener floatVideoCallback = new FloatVideoManager.MiddleWindowListener() {
        @Override
        public void onUserSelected(String userID) {
            // Paused tiles are resumed before onItemClick enlarges the chosen user, so the
            // enlarged view has live video.
            CardUrlHolder.resumeVideos(layoutManager, meetingCalling);
            onItemClick(userID);
        }

        @Override
        public void onMaxToSmall() {
            // The enlarged user's video is stopped only when they have an entry in
            // mMiddSwitchBigState, which happens only while their video or camera is on.
            boolean isExistUid = CardUrlHolder.mMiddSwitchBigState.containsKey(CardUrlHolder.maxUserId);
            Logger.e("closeMaxVideoByID uid:" + CardUrlHolder.maxUserId + " flag:" + isExistUid);
            if (isExistUid) {
                setUserVideo(CardUrlHolder.maxUserId, false);
            }
        }

        @Override
        public void onMediaButtonClick(int id) {
            if (id == R.id.iv_mute) {
                toggleMic();
            } else if (id == R.id.iv_oc_camera) {
                // Keeps the full-screen camera icons in step with a camera toggle made in the
                // float window, and sets the front-camera flag to the same value as the new camera
                // state.
                cameraEnabled = !cameraEnabled;
                cameraIcon.setActivated(cameraEnabled);
                if (cameraEnabled) {
                    frontCamera = true;
                    switchCameraIcon.setActivated(frontCamera);
                } else {
                    frontCamera = false;
                    switchCameraIcon.setActivated(frontCamera);
                }
            } else if (id == R.id.iv_switch) {

            } else if (id == R.id.iv_hungup) {
                // The click is routed through onClick's ll_hangup branch, so a float-window hangup
                // runs the same hangup, meeting-over report and delayed finish as the full-screen
                // button.
                hangupLayout.performClick();
            } else if (id == R.id.iv_shopicon) {
                CardUrlHolder.isClickMaxBtn = false;
                onGoodsIconClick();
            } else if (id == 101) {
                CardUrlHolder.isClickMaxBtn = false;
                onGoodsCardClick();
            } else if (id == 102) {
                CardUrlHolder.isClickMaxBtn = false;
                clickShopCart2();
            } else if (id == 104) {
                CardUrlHolder.isClickMaxBtn = false;
                onGoodsRankClick();
            }
        }

        @Override
        public void onMiddleEvent(int vid, int action, String... params) {
            if (vid == 103) {
                CardUrlHolder.isClickMaxBtn = false;
                onCardClick(action, params);
            }
        }

        @Override
        public void onMiddleClosed() {
            CardUrlHolder.isClickMaxBtn = false;
            inviteUsers();
        }
    };
    /**
     * Inflated in onCreateView. bindViews reads every view from it, so it must be set before
     * initCalling runs.
     */
    View rootView = null;
    private GreenScreenHelper greenScreenHelper;
    private BeautyEffectLoader beautyHelper;
    private VideoMeetingLayoutManager layoutManager;
    private TextView invitingTag, netErrorText;
    private LinearLayout avatarContainer;
    private ImageView sponsorAvatar, sponsorUserNameView;
    private TextView sponsorUserNameText;
    private TextView sponsorVideoTag;
    private ImageView muteIcon;
    private ImageView hangupIcon;
    private ImageView dialingIcon;
    private ImageView handsFreeIcon;
    private ImageView cameraIcon;
    private ImageView switchCameraIcon;
    private ImageView beautyIcon;
    private RelativeLayout waitingPanel;
    private ImageView backIcon;
    private TextView backText;
    private ImageView addIcon;
    private ImageView miniIcon;
    private RelativeLayout topBar;

    private LinearLayout topTopLayout;
    private LinearLayout dialingLayout;
    private LinearLayout hangupPanel;
    private LinearLayout mediaLayout;
    private LinearLayout bottomLayout;

    private LinearLayout cameraLayout;
    private LinearLayout muteLayout;
    private LinearLayout hangupLayout;
    private LinearLayout handsFreeLayout, goodsLayout;

    private ImageView goodsIcon;
    private RelativeLayout goodsMsgLayout;
    private EditText inputBody;
    private Button inputSendButton;
    private Group sponsorGroup;
    private GoodsMsgView goodsMsgView;
    private PopupWindow beautyPopup;
    private View beautyView;
    /**
     * The speaker and the microphone start enabled. refreshUi pushes both flags into
     * MeetingCalling each time it runs.
     */
    private boolean handsFreeEnabled = true;
    private boolean micEnabled = true;
    /**
     * Both camera flags start out equal to isShowAddBtn, read once when the fragment object is
     * constructed.
     */
    private boolean cameraEnabled = GMeetingManager.getInstance().isShowAddBtn();
    private boolean frontCamera = GMeetingManager.getInstance().isShowAddBtn();
    /**
     * Selects the flow in initFromArguments: 1 shows an incoming invitation, 3 enters the room
     * directly, and any other value places an outgoing call. It defaults to 1 when the argument is
     * missing.
     */
    private int roleType;
    private int callType;
    private MeetingCalling meetingCalling;
    private Bundle arguments;
    private GMVideoUserInfo beingCallUser;

    /**
     * initFloatVideo starts the one-second ticks that drive updateTimer. releaseResources cancels
     * the timer and sets it to null.
     */
    RxTimerUtil timer = new RxTimerUtil();
    /**
     * Zero means the call has not started. updateTimer skips its tick while the value is zero.
     */
    long startTime = 0;

    /**
     * The last goods card and card info shown. The click handlers for goods and cards return early
     * while their object is still null.
     */
    private GoodsInfo goodsInfo = null;
    private CardInfo cardInfo = null;
    /**
     * Copies of the group ids kept apart from GMeetingManager for onOutCallTimeout. savedRoomId is
     * set only from the startInviting response, so on the incoming and direct-entry paths it stays
     * 0 and onOutCallTimeout sends nothing.
     */
    private String savedGroupId = "";
    private String savedSGroupId = "";
    private int savedRoomId = 0;
    /**
     * Becomes true on the first remote enter event. removeUserIfNeeded reports the meeting as over
     * only when it is true.
     */
    public boolean entered = false;
    private int groupType;
    private FloatVideoManager floatVideoManager;

    public MeetingFragment() {

    }

    /**
     * The right-hand top button row, which onUserEnter reveals once the call connects.
     */
    private LinearLayout rightButtons() {
        return topTopLayout;
    }

    /**
     * When the float window is available, FloatVideoManager applies the default camera state.
     * Otherwise cameraEnabled is applied to the own tile here. Nothing happens if the own tile has
     * not been added yet.
     */
    private void initCameraState() {
        if (!CardUrlHolder.isFloatWindowUnavailable(getContext())) {
            if (floatVideoManager != null) {
                floatVideoManager.defaultOpenCamera();
            }
        } else {
            VideoMeetingLayout meetingLayout = CardUrlHolder.findLayout(layoutManager, GMeetingManager.getInstance().getLoginUserInfo().getUserId());
            if (meetingLayout == null) {
                return;
            }
            meetingLayout.setVideoAvailable(cameraEnabled);
            String tmpUserId = GMeetingManager.getInstance().getLoginUserInfo().getUserId();
            if (cameraEnabled) {
                CardUrlHolder.mMiddSwitchBigState.put(tmpUserId, tmpUserId);
                meetingCalling.openCamera(true, meetingLayout.getVideoView());
            } else {
                CardUrlHolder.mMiddSwitchBigState.remove(tmpUserId);
                meetingCalling.closeCamera();
            }
        }
    }

    /**
     * Expects initCallingState to have read roleType, callType and the group fields first. The
     * login user is made the enlarged user before any branch runs, so the own tile starts out as
     * the large one.
     */
    private void initFromArguments() {
        if (arguments == null) {
            return;
        }
        CardUrlHolder.maxUserId = GMeetingManager.getInstance().getLoginUserInfo().getUserId();
        if (roleType == 1) {
            beingCallUser = (GMVideoUserInfo) arguments.getSerializable("being_call_user_model");
            GMVideoUserInfo.IntentParams model = (GMVideoUserInfo.IntentParams) arguments.getSerializable("other_inviting_user_model");
            // The room id defaults to 0 when missing. rejectCall then rejects locally without a
            // server request, and enterRoom shows a toast and finishes.
            GMeetingManager.getInstance().mRoomID = arguments.getInt("room_id", 0);
            showIncomingUi(model == null ? null : model.mUserInfos);
        } else if (roleType == 3) {
            GMeetingManager.getInstance().mRoomID = arguments.getInt("room_id", 0);
            enterRoom();
        } else {
            GMVideoUserInfo.IntentParams model = (GMVideoUserInfo.IntentParams) arguments.getSerializable("user_model");
            if (model != null) {
                List<GMVideoUserInfo> invitingUsers = model.mUserInfos;
                if (invitingUsers != null && !invitingUsers.isEmpty()) {
                    // The login user is skipped by equals, so only the other invitees reach
                    // CardUrlHolder and, from there, startInvite's called list.
                    for (GMVideoUserInfo tmpUserInfo : invitingUsers) {
                        if (tmpUserInfo.equals(GMeetingManager.getInstance().getLoginUserInfo())) {
                            continue;
                        }
                        CardUrlHolder.addUser(tmpUserInfo);
                    }
                }
                // showOutgoingUi receives the unfiltered list, so its first entry is used for the
                // large avatar even when it is the login user.
                showOutgoingUi(invitingUsers);
                startInvite();
            }
            if (!GMeetingManager.getInstance().getVideoStatus()) {
                CameraUtil.setEnabled(activity.getApplicationContext(), true);
            }
        }
        // This runs after the role branch. Any float-window step made synchronously inside
        // enterRoom or showOutgoingUi therefore sees floatVideoManager as null and is skipped.
        if (floatVideoManager == null) {
            initFloatVideo();
        }
        // Green screen and beauty effects are set up only when isShowAddBtn is true, matching the
        // button visibility in refreshUi.
        if (GMeetingManager.getInstance().isShowAddBtn()) {
            initGreenScreen();
            initBeauty();
        }
    }

    /**
     * Tears everything down in a fixed order. The float service is stopped, then tiles and float
     * views are recycled, then the float manager hangs up and is destroyed, then the duration
     * timer and the message callback are dropped. MeetingCalling hangs up and is destroyed, the
     * delegate is removed and the call is stopped. startTime and entered are reset last, so a new
     * session starts clean.
     */
    private void releaseResources() {
        try {
            activity.stopService(new Intent(activity, BeatVideoService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        LoadingDialogUtil.dismiss();

        if (layoutManager != null) {
            layoutManager.recyclerAllView();
        }
        if (floatVideoManager != null) {
            floatVideoManager.recyclerAllView();

        }
        if (floatVideoManager != null) {
            floatVideoManager.onHangUp();
            floatVideoManager.onDestroy();
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (messageCallback != null) {
            GMeetingManager.getInstance().removeMessageCallback(messageCallback);
        }
        if (meetingCalling != null) {
            meetingCalling.hangup();
            meetingCalling.destroy();
            meetingCalling.removeDelegate(callingDelegate);
            meetingCalling.stopCall();
        }
        startTime = 0;
        // getContext is still non-null here because onDestroy calls this before the fragment is
        // detached.
        GMeetingManager.getInstance().releaseInfo(getContext().getApplicationContext());
        entered = false;
    }

    private void scheduleInviteTimeout() {
        // Stays 0 when no invited time is recorded, and the full timeout is used in that case.
        long timeDifference = 0;
        if (GMeetingManager.getInstance().getLoginUserInfo().getInvitedTime() > 0) {
            timeDifference = GMeetingManager.getDifferenceTime(GMeetingManager.getInstance().getLoginUserInfo().getInvitedTime());
        }
        Logger.e(timeDifference + "");
        // an invitation older than 45 seconds times out almost at once
        if (timeDifference >= 45 * 1000) {
            // The timer is keyed by the login user id. onUserEnter and enterRoom's success
            // callback cancel it under the same key once the call connects.
            CardUrlHolder.startTimer(GMeetingManager.getInstance().getLoginUserInfo().getUserId(), new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToast("");
                    finishActivity();
                }
            }, 500);
        } else {
            CardUrlHolder.startTimer(GMeetingManager.getInstance().getLoginUserInfo().getUserId(), new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToast("");
                    finishActivity();
                }
            }, timeDifference > 0 ? (45 * 1000 - timeDifference) : 45 * 1000);
        }
    }

    /**
     * Unlike the other goods handlers this one never calls onMaxToSmall, whatever isClickMaxBtn
     * holds.
     */
    private void clickShopCart2() {
        if (goodsInfo == null) {
            return;
        }
        if (GMeetingManager.getInstance().getGoodsCardCallback() != null) {
            GMeetingManager.getInstance().getGoodsCardCallback().clickShopCart(getActivity(), GMeetingManager.getInstance().mGroupId, GMeetingManager.getInstance().mRoomID, goodsInfo);
        }
    }

    /**
     * The popup, its five-column grid and the adapter are built only on the first call. On later
     * calls the local beautyAdapter stays null, so the popup is shown again with the adapter it
     * already has, and neither the list nor the listener is set again.
     */
    private void showBeautyPanel() {
        BeautyAdapter beautyAdapter = null;
        if (beautyPopup == null) {
            beautyView = LayoutInflater.from(getContext()).inflate(R.layout.beauty_layout, null);
            beautyPopup = new PopupWindow(beautyView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            RecyclerView beautyRecycler = beautyView.findViewById(R.id.beauty_recycler);
            GridLayoutManager manager = new GridLayoutManager(getContext(), 5);
            beautyRecycler.setLayoutManager(manager);
            beautyAdapter = new BeautyAdapter();
            beautyRecycler.setAdapter(beautyAdapter);
        }
        beautyPopup.showAtLocation(beautyView, Gravity.BOTTOM, 0, 0);
        if (beautyInfos != null) {
            if (beautyAdapter != null) {
                beautyAdapter.setBeautyInfos(beautyInfos);
            }
        } else {
            BeautyAdapter finalBeautyAdapter = beautyAdapter;
            // The list is fetched only while nothing is cached. The result is always cached, but
            // it fills an adapter only when this same call also created that adapter.
            HeartbeatApi.getBeautyList(new NetCallBack<List<BeautyInfo>>() {
                @Override
                public void onSuccess(String msg, int code, List<BeautyInfo> beautyInfos) {
                    Logger.e("downLoadFeels: getFeelsList");
                    if (beautyInfos != null) {
                        MeetingFragment.this.beautyInfos = beautyInfos;
                        if (finalBeautyAdapter != null) {
                            finalBeautyAdapter.setBeautyInfos(MeetingFragment.this.beautyInfos);
                        }
                    }
                }

                @Override
                public void onFail(String error) {
                    Logger.e("downLoadFeels: getFeelsList,error=" + error);
                }
            });

        }
        if (beautyAdapter != null) {
            BeautyAdapter finalBeautyAdapter1 = beautyAdapter;
            // The adapter passes each tapped button and its index to onBeautySelected, together
            // with the adapter used to look up the chosen BeautyInfo.
            beautyAdapter.setListener((button, index) -> {
                onBeautySelected(finalBeautyAdapter1, button, index);
            });
        }
    }

    /**
     * Sends the outgoing invitation for the users initFromArguments put into CardUrlHolder.
     * userIds and list are filled in the same iteration, so their orders match.
     */
    private void startInvite() {
        List<String> userIds = new ArrayList<>();
        List<GMVideoUserInfo> list = new ArrayList<>();
        if (!CardUrlHolder.getUsers().isEmpty()) {
            for (Map.Entry<String, GMVideoUserInfo> entry : CardUrlHolder.getUsers().entrySet()) {
                userIds.add(entry.getKey());
                list.add(entry.getValue());
            }
        }
        MeetingParams params = new MeetingParams();
        params.setUserId(GMeetingManager.getInstance().getLoginUserInfo().getLongUserId());
        params.setCalleds(list);
        params.setCaller(GMeetingManager.getInstance().getLoginUserInfo());
        params.setCallType(callType);
        params.setGroupId(GMeetingManager.getInstance().mGroupId);
        params.setsGroupId(GMeetingManager.getInstance().mSGroupId);
        params.setGroupType(groupType);

        HeartbeatApi.startInviting(params, new NetCallBack<MeetingResp>() {
            @Override
            public void onSuccess(String msg, int code, MeetingResp entity) {
                // The server chooses the room. Its id goes into both GMeetingManager and
                // savedRoomId, and the user signature is stored in EnvConfig before the group call
                // starts.
                GMeetingManager.getInstance().mRoomID = entity.getRoomId();
                savedRoomId = entity.getRoomId();
                EnvConfig.userSig = entity.getUserSig();
                meetingCalling.groupCall(userIds, 2, GMeetingManager.getInstance().mGroupId, GMeetingManager.getInstance().getLoginUserInfo().getUserId(), GMeetingManager.getInstance().mRoomID);

                // When a card was cached for this group before the call, it is sent into the
                // meeting now: goods info for the goods extra type, card info for the other type.
                if (GMeetingManager.getInstance().cacheCardInfoMaps.containsKey(GMeetingManager.getInstance().mGroupId)) {
                    GMData mData = GMeetingManager.getInstance().cacheCardInfoMaps.get(GMeetingManager.getInstance().mGroupId);
                    if (mData != null) {
                        int extraType = mData.getExtraType();
                        if (extraType == MConstant.EXTRA_TYPE_GOODS) {
                            GoodsInfo goodsInfo = mData.getGoods();
                            GMeetingManager.getInstance().sendGoodsCard(GMeetingManager.getInstance().mGroupId, goodsInfo);
                        } else if (extraType == MConstant.EXTRA_TYPE_TAOGOU) {
                            CardInfo cardInfo = mData.getCardInfo();
                            GMeetingManager.getInstance().sendGoodsCard(GMeetingManager.getInstance().mGroupId, cardInfo);
                        }
                    }
                }
            }

            @Override
            public void onFail(String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtil.showToast(msg);
                }
                Logger.e("startInviting error:" + msg);
                // A failed invitation closes the screen, and a toast is shown only when the server
                // sent a message.
                finishActivity();
            }
        });
    }

    /**
     * Does nothing without a login user or an own tile. The camera flag flips only after both
     * checks pass, so the icons cannot drift from the real camera state.
     */
    private void toggleCamera() {
        if (GMeetingManager.getInstance().getLoginUserInfo() == null) {
            return;
        }
        String userId = GMeetingManager.getInstance().getLoginUserInfo().getUserId();
        VideoMeetingLayout meetingLayout = CardUrlHolder.findLayout(layoutManager, userId);
        if (meetingLayout == null) {
            return;
        }
        cameraEnabled = !cameraEnabled;
        meetingLayout.setVideoAvailable(cameraEnabled);
        if (cameraEnabled) {
            CardUrlHolder.mMiddSwitchBigState.put(userId, userId);
            meetingCalling.openCamera(true, meetingLayout.getVideoView());
            meetingLayout.showHideHint(false, "");
        } else {
            CardUrlHolder.mMiddSwitchBigState.remove(userId);
            meetingCalling.closeCamera();
            // The camera-off hint is shown only while the local user is the enlarged one.
            if (CardUrlHolder.maxUserId.equals(GMeetingManager.getInstance().getLoginUserInfo().getUserId())) {
                meetingLayout.showHideHint(true, "");
            }
        }
        cameraIcon.setActivated(cameraEnabled);
        switchCameraIcon.setActivated(cameraEnabled);
    }

    /**
     * Builds a tile for each user known to CardUrlHolder and registers each user with the float
     * window. The Runnable handed to addLayout shows that user's status text and removes the user
     * unless their remote state is 1.
     */
    private void addUsersToFloat() {
        if (!CardUrlHolder.getUsers().isEmpty()) {
            for (Map.Entry<String, GMVideoUserInfo> entry : CardUrlHolder.getUsers().entrySet()) {
                GMVideoUserInfo model = entry.getValue();
                if (model != null) {
                    CardUrlHolder.addLayout(layoutManager, model, true, new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast(model.getUserOnLineStatus(10004));
                            removeUserIfNeeded(model.getUserId(), false);
                        }
                    });
                    Logger.e("mFloatVideoManager = " + floatVideoManager + "  user:" + model.getUid());
                    if (floatVideoManager != null) {
                        floatVideoManager.addMiddUserToManager(model);
                    }
                }
            }
        }
    }

    /**
     * Calls floatVideoManager without a null check, so it must only be called after
     * initFloatVideo.
     */
    public void enterFloatWindow() {
        floatVideoManager.onStop();
        floatVideoManager.showFloatWindow();
        if (GMeetingManager.getInstance().getVideoStatus()) {
            // The full-screen tiles are paused only while GMeetingManager reports video status as
            // on.
            minimizeOnHome();
        }
    }

    public void applyFloatPermission() {
        if (floatVideoManager != null && floatVideoManager.isShowFloatVideoWindow()) {
            Logger.e("fragment ======> permissionApply");
            floatVideoManager.permissionApply();
        }
    }

    /**
     * Switches to the in-call layout. The hangup icon is rebound to hangupFromClick, and calling
     * setInvitingVisible(true) hides the inviting tag and the avatar row.
     */
    public void showConnectedUi() {
        sponsorGroup.setVisibility(View.GONE);
        invitingTag.setVisibility(View.GONE);
        hangupPanel.setVisibility(View.GONE);
        dialingLayout.setVisibility(View.GONE);
        mediaLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        goodsMsgLayout.setVisibility(View.VISIBLE);
        hangupIcon.setOnClickListener(v -> hangupFromClick(v));
        setInvitingVisible(true);
        // When a float window can be used, the screen goes straight to the minimized float view as
        // the call connects.
        if (!CardUrlHolder.isFloatWindowUnavailable(getContext())) {
            moveToBackground();
        }
        if (floatVideoManager != null) {
            floatVideoManager.initRtc();
        }
        postRefreshUi();
    }

    /**
     * Used on the direct-entry path. It adds the own tile first, and adds tiles for known invitees
     * only when roleType is 2, so enterRoom's call with roleType 3 skips that loop.
     */
    public void showCallerUi() {
        addSelfToLayout();

        if (roleType == 2) {
            if (!CardUrlHolder.getUsers().isEmpty()) {
                for (Map.Entry<String, GMVideoUserInfo> entry : CardUrlHolder.getUsers().entrySet()) {
                    GMVideoUserInfo model = entry.getValue();
                    if (model != null) {
                        CardUrlHolder.addLayout(layoutManager, model, true, new Runnable() {
                            @Override
                            public void run() {
                                removeUserIfNeeded(model.getUserId(), false);
                            }
                        });
                        if (floatVideoManager != null) {
                            floatVideoManager.addMiddUserToManager(model);
                        }
                    }
                }
            }
        }
        hangupPanel.setVisibility(View.VISIBLE);
        // During this stage the hangup icon hangs up and closes the screen after a one-second
        // delay.
        hangupIcon.setOnClickListener(v -> hangupFromButton(v));

        dialingLayout.setVisibility(View.GONE);
        mediaLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        setInvitingVisible(true);
        sponsorGroup.setVisibility(View.GONE);
        invitingTag.setVisibility(View.GONE);
        postRefreshUi();
    }

    /**
     * Many paths can reach this more than once. The isFinishing and isAdded checks mean that only
     * the first call in a live, attached state finishes the activity.
     */
    public void finishActivity() {
        if (activity != null && !activity.isFinishing() && isAdded()) {
            activity.finish();
        }
    }

    @Override
    public void callback(String uid) {
        // The uid is ignored, and the grid is rebuilt around whatever CardUrlHolder.maxUserId
        // holds.
        layoutManager.makeGirdLayout(true, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast needs the host context to be an Activity. The finishing, service and
        // home-screen paths use this field.
        this.activity = (Activity) context;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_mute) {
            toggleMic();
            if (floatVideoManager != null) {
                floatVideoManager.mediaButtonClick(id);
            }
        } else if (id == R.id.ll_handsfree) {
            handsFreeEnabled = !handsFreeEnabled;
            // The speaker state goes straight to MeetingCalling. refreshUi later re-applies the
            // same flag.
            meetingCalling.setHandsFree(handsFreeEnabled);
            handsFreeIcon.setActivated(handsFreeEnabled);
        } else if (id == R.id.ll_oc_camera) {
            toggleCamera();
            if (floatVideoManager != null) {
                floatVideoManager.mediaButtonClick(id);
            }
        } else if (id == R.id.iv_switch_camera) {
            // The lens is switched only while the camera is on.
            // CardUrlHolder.openMaxScreen_preCamera records the chosen lens.
            if (CardUrlHolder.hasCamera(getContext())) {
                if (cameraEnabled) {
                    frontCamera = !frontCamera;
                    meetingCalling.switchCamera(frontCamera);
                    CardUrlHolder.openMaxScreen_preCamera = frontCamera;
                }
            } else {
                ToastUtil.showToast("\u672a\u68c0\u6d4b\u5230\u6444\u50cf\u5934");
            }
        } else if (id == R.id.iv_rtc_back || id == R.id.tv_back || id == R.id.rtc_tool_top_bar || id == R.id.iv_rtc_mini) {
            // The back, title, mini and top-bar clicks all minimize. Tiles are paused, the screen
            // goes home or to the float window, the float view shrinks to middle size, and the
            // keyboard is hidden.
            CardUrlHolder.pauseVideos(layoutManager, meetingCalling);
            moveToBackground();
            if (floatVideoManager != null) {
                floatVideoManager.MaxToMiddScreen();
            }
            if (inputBody != null && getContext() != null) {
                CardUrlHolder.hideKeyboard(getContext(), inputBody);
            }
        } else if (id == R.id.iv_rtc_add) {
            CardUrlHolder.isClickMaxBtn = true;
            inviteUsers();
        } else if (id == R.id.ll_oc_goods) {
            CardUrlHolder.isClickMaxBtn = true;
            onGoodsIconClick();
        } else if (id == R.id.ll_hangup) {
            Logger.e("");
            // Hangs up locally, reports the meeting as over to the host once, and finishes after
            // one second through an unkeyed timer.
            meetingCalling.hangup();
            onOutCallTimeoutHangup();
            CardUrlHolder.startTimer("", () -> finishActivity(), 1000);
        } else if (id == R.id.input_send) {
            if (getActivity() != null && !Utils.isConnect(getActivity())) {
                ToastUtil.showToast(R.string.input_network_tip);
                // The tracking call is repeated before the early return because the shared call at
                // the end of onClick is skipped on this path.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            String content = inputBody.getText().toString();
            // A message is sent only when there is text and an IM callback is set. Otherwise the
            // input hint is shown as a toast, and an empty input never reaches the callback.
            if (!TextUtils.isEmpty(content) && GMeetingManager.getInstance().getImCallback() != null) {
                RTCMessage rtcMessage = new RTCMessage();
                rtcMessage.setMsgBody(content);
                rtcMessage.setGroupId(GMeetingManager.getInstance().mGroupId);
                rtcMessage.setsGroupId(GMeetingManager.getInstance().mSGroupId);
                rtcMessage.setGroupType(GMeetingManager.getInstance().mGroupType);
                GMVideoUserInfo user = GMeetingManager.getInstance().getLoginUserInfo();
                if (user != null) {
                    rtcMessage.setSenderName(user.getUserName());
                    rtcMessage.setSenderId(user.getUid());
                }
                GMeetingManager.getInstance().getImCallback().sendRtcMessage(rtcMessage);
                inputBody.setText("");
            } else {
                ToastUtil.showToast(R.string.input_hint);
            }
        } else if (id == R.id.beauty_icon) {
            showBeautyPanel();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.meeting_calling_videocall_activity_call_main, container, false);
        // Without the needed permissions the view is returned unbound and no call state is set up,
        // so every view field stays null.
        if (CardUrlHolder.hasPermissions(activity)) {
            initCalling();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // The effect and green-screen helpers are released before releaseResources destroys
        // MeetingCalling, whose beauty manager they fed.
        if (beautyHelper != null) {
            beautyHelper.release();
            beautyHelper = null;
        }
        if (greenScreenHelper != null) {
            greenScreenHelper.release();
            greenScreenHelper = null;
        }
        releaseResources();
        super.onDestroy();
    }

    @Override
    public void onItemClick(String currUserId) {
        Logger.e("onItemClick \u70b9\u51fbonItem : " + currUserId);
        Logger.e("" + CardUrlHolder.maxUserId);
        if (inputBody != null) {
            CardUrlHolder.hideKeyboard(getContext(), inputBody);
        }
        if (!TextUtils.isEmpty((currUserId))) {
            CardUrlHolder.maxUserId = currUserId;
        }
        Map<String, String> mMiddSwitchBigMaps = CardUrlHolder.mMiddSwitchBigState;
        if (mMiddSwitchBigMaps != null) {
            // The local user's entry is the only one stored with a non-empty value, so finding
            // their key here means the local camera is on and the icons are set active.
            for (Map.Entry<String, String> entry : mMiddSwitchBigMaps.entrySet()) {
                if (!TextUtils.isEmpty(entry.getValue())) {
                    String id = entry.getKey();
                    if (id.equals(GMeetingManager.getInstance().getLoginUserInfo().getUserId())) {
                        cameraEnabled = true;
                        cameraIcon.setActivated(cameraEnabled);
                        switchCameraIcon.setActivated(cameraEnabled);
                        break;
                    }
                }
            }
        }
        layoutManager.makeGirdLayout(true, false);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Saves the last effect picked in the beauty panel under the login user id.
        // applySavedBeauty reads the same preferences file and key when the next call starts.
        if (!TextUtils.isEmpty(lastBeautyName) && getContext() != null) {
            SharedPreferences sharedPreferences = getContext().getSharedPreferences("video_beauty_info", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if (editor != null) {
                editor.putString(GMeetingManager.getInstance().getLoginUserInfo().getUserId(), lastBeautyName);
                editor.apply();
            }
        }
    }

    /**
     * Called when the same account has taken the call on another client. It only closes this
     * screen.
     */
    public void finishOnOtherDevice() {
        finishActivity();
    }

    public void stopFloatVideo() {
        if (floatVideoManager != null) {
            floatVideoManager.onStop();
        }
    }

    /**
     * hangupIcon's listener depends on the stage: rejectCall while ringing, hangupFromDialing
     * while calling out, and hangupFromButton or hangupFromClick once in the call. This click runs
     * whichever is bound at that moment.
     */
    public void hangupOnRelease() {
        if (hangupIcon != null) {
            Logger.e("release hangup onHangUp()");
            hangupIcon.performClick();
        }
    }

    /**
     * Asks the server which card is active in the current room. An extra type of 0 is handled like
     * the goods type, so a missing type still shows goods.
     */
    private void loadGoodsCard() {
        MeetingParams params = new MeetingParams();
        params.setUserId(GMeetingManager.getInstance().getLoginUserInfo().getLongUserId());
        params.setRoomId(GMeetingManager.getInstance().mRoomID);
        HeartbeatApi.checkGoodsCard(params, new NetCallBack<MeetingResp>() {
            @Override
            public void onSuccess(String msg, int code, MeetingResp entity) {
                GMData mData = entity.getData();
                if (mData != null) {
                    if (MConstant.EXTRA_TYPE_GOODS == mData.getExtraType() || mData.getExtraType() == 0) {
                        GoodsInfo info = mData.getGoods();
                        if (info != null) {
                            showGoodsCard(info);
                        }
                    } else if (MConstant.EXTRA_TYPE_TAOGOU == mData.getExtraType()) {
                        CardInfo cardInfo = mData.getCardInfo();
                        showCardInfo(cardInfo);
                    }
                }
            }

            @Override
            public void onFail(String msg) {
                Logger.e("checkGoodsCard error:" + msg);
            }
        });
    }

    private void enterRoom() {
        // Stops the ringing sounds before joining.
        SoundPoolManager.getInstance().destroy();

        CallModel callModel = new CallModel();
        callModel.roomId = GMeetingManager.getInstance().mRoomID;
        callModel.callType = 2;
        callModel.callId = GMeetingManager.getInstance().getLoginUserInfo().getUserId();
        callModel.groupId = GMeetingManager.getInstance().mGroupId;
        callModel.action = 1;
        // invitedList and otherInvitingIds point at the same list, so ids added in the callback
        // are already in the model before they are assigned again.
        List<String> otherInvitingIds = callModel.invitedList = new ArrayList<>();

        // The own tile and the in-call layout are shown before the server answers. A failed
        // request closes the screen.
        showCallerUi();
        if ((GMeetingManager.getInstance().mRoomID > 0) && !TextUtils.isEmpty(GMeetingManager.getInstance().mGroupId)) {
            MeetingParams mMeetingParams = new MeetingParams();
            mMeetingParams.setGroupId(GMeetingManager.getInstance().mGroupId);
            mMeetingParams.setsGroupId(GMeetingManager.getInstance().mSGroupId);
            mMeetingParams.setRoomId(GMeetingManager.getInstance().mRoomID);
            mMeetingParams.setUser(GMeetingManager.getInstance().getLoginUserInfo());
            mMeetingParams.setGroupType(groupType);
            HeartbeatApi.enterRoom(mMeetingParams, new NetCallBack<MeetingResp>() {
                @Override
                public void onSuccess(String msg, int code, MeetingResp entity) {
                    EnvConfig.userSig = entity.getUserSig();
                    List<GMVideoUserInfo> others = entity.getUsers();
                    // Cancels the own invite timeout that showIncomingUi started, so the 45-second
                    // timer cannot close a call that was accepted.
                    CardUrlHolder.cancelTimer(GMeetingManager.getInstance().getLoginUserInfo().getUserId());
                    if (others != null && !others.isEmpty()) {
                        for (GMVideoUserInfo user : others) {
                            if (user.getUid() == (GMeetingManager.getInstance().getLoginUserInfo().getUid())) {
                                continue;
                            }
                            // Users other than the caller count as other invitees. When
                            // beingCallUser is null, no ids are collected.
                            if (beingCallUser != null && beingCallUser.getUid() != user.getUid()) {
                                otherInvitingIds.add(user.getUserId());
                            }
                            CardUrlHolder.addLayout(layoutManager, user, true, new Runnable() {
                                @Override
                                public void run() {
                                    removeUserIfNeeded(user.getUserId(), false);
                                }
                            });
                            if (floatVideoManager != null) {
                                floatVideoManager.addMiddUserToManager(user);
                            }
                        }
                    }
                    startTime = System.currentTimeMillis();
                    GMeetingManager.getInstance().setVideoStatus(true);
                    GMeetingManager.getInstance().getLoginUserInfo().setRemoteState(1);
                    ActivityTracker.getInstance().onMeetingStarted(MeetingFragment.this.getActivity());
                    Logger.e("\u66f4\u65b0 preExitRoom \u5176\u4ed6\u53c2\u4f1a\u4eba\u5458\uff1a" + String.valueOf(otherInvitingIds));
                    callModel.invitedList = otherInvitingIds;
                    if (null != beingCallUser) {
                        // accept is sent only on the incoming path, where beingCallUser came from
                        // the arguments. A direct room entry joins without accepting.
                        meetingCalling.accept(callModel, beingCallUser.getUserId());
                    }
                    loadGoodsCard();

                    GMVideoUserInfo localInfo = GMeetingManager.getInstance().getLoginUserInfo();
                    // A store id is reported only when isShowAddBtn is false and the login user
                    // has a non-empty store id.
                    if (!GMeetingManager.getInstance().isShowAddBtn() && !TextUtils.isEmpty(localInfo.getStoreId())) {
                        GMeetingManager.getInstance().reportChangedStoreId(localInfo.getUserId(), localInfo.getStoreId(), null);
                    }
                }

                @Override
                public void onFail(String msg) {
                    // Messages containing "time" in any case give no toast. For example, "Timeout"
                    // is lowercased to "timeout", which matches, so the screen closes silently.
                    if (!TextUtils.isEmpty(msg) && !msg.equals("") && !msg.toLowerCase().contains("time")) {
                        ToastUtil.showToast(msg);
                    }
                    Logger.e("enterRoom:" + msg);
                    finishActivity();
                }
            });
        } else {
            ToastUtil.showToast("");
            finishActivity();
        }
    }

    /**
     * Needs a goods card to have been shown, and returns quietly before then.
     */
    private void onGoodsRankClick() {
        if (goodsInfo == null) {
            return;
        }
        if (GMeetingManager.getInstance().getGoodsCardCallback() != null) {
            if (CardUrlHolder.isClickMaxBtn) {
                GMeetingManager.getInstance().onMaxToSmall(getContext());
            }
            GMeetingManager.getInstance().getGoodsCardCallback().goodsRankClick(getActivity(), GMeetingManager.getInstance().mGroupId, GMeetingManager.getInstance().mRoomID, goodsInfo);
        }
    }

    private void onGoodsIconClick() {
        if (GMeetingManager.getInstance().getGoodsCardCallback() != null) {
            if (CardUrlHolder.isClickMaxBtn) {
                GMeetingManager.getInstance().onMaxToSmall(getContext());
            }
            GMeetingManager.getInstance().getGoodsCardCallback().goodsIconClick(getActivity(), GMeetingManager.getInstance().mGroupId, GMeetingManager.getInstance().mRoomID);
        }
    }

    /**
     * bindViews must come first because initCallingState uses layoutManager and bottomLayout.
     * setListeners comes last, after the call state is set.
     */
    private void initCalling() {
        bindViews();
        initCallingState();
        setListeners();
    }

    /**
     * The list is fetched at call start so the saved or default effect can be applied without
     * opening the panel.
     */
    private void initBeauty() {
        Logger.e("downLoadFeels:initBeautySetting \u521d\u59cb\u5316");

        HeartbeatApi.getBeautyList(new NetCallBack<List<BeautyInfo>>() {
            @Override
            public void onSuccess(String msg, int code, List<BeautyInfo> beautyInfos) {
                Logger.e("downLoadFeels: getFeelsList");
                if (beautyInfos != null) {
                    MeetingFragment.this.beautyInfos = beautyInfos;
                    Logger.e("downLoadFeels: getFeelsList:" + MeetingFragment.this.beautyInfos.size());
                    applySavedBeauty();
                }
            }

            @Override
            public void onFail(String error) {
                Logger.e("downLoadFeels: getFeelsList,error=" + error);
            }
        });
    }

    private void initCallingState() {
        if (GMeetingManager.getInstance().getLoginUserInfo() == null) {
            ToastUtil.showToast(getString(R.string.error1_tip));
            finishActivity();
            return;
        }
        // MeetingCalling is a shared instance, so the delegate added here must be removed in
        // releaseResources. Otherwise events would keep reaching a destroyed fragment.
        meetingCalling = MeetingCalling.sharedInstance(getContext());
        meetingCalling.addDelegate(callingDelegate);
        Logger.e("\u4ee3\u7406  MeetingFragment:" + callingDelegate);
        layoutManager.setCallBack(this);

        arguments = getArguments();
        if (arguments != null) {
            // Missing values default to role 1 and call type 1, and group type defaults to 0
            // through getInt.
            roleType = arguments.getInt("user_role_type", 1);
            callType = arguments.getInt("user_call_type", 1);
            GMeetingManager.getInstance().mGroupId = arguments.getString("group_id");
            savedGroupId = arguments.getString("group_id");
            savedSGroupId = arguments.getString("s_group_id");
            groupType = arguments.getInt("group_type");
        }
        initFromArguments();
        if (getActivity() != null) {
            View decorView = getActivity().getWindow().getDecorView();
            ViewTreeObserver observer = decorView.getViewTreeObserver();
            // The listener is called on every global layout pass of the window and sets a bottom
            // padding of 45 pixels on the bottom bar each time.
            observer.addOnGlobalLayoutListener(createLayoutListener(decorView, bottomLayout));
        }
    }

    private void initFloatVideo() {
        // Creates the float manager, wires its events back to floatVideoCallback and starts the
        // float service, so the window is ready before the first minimize.
        floatVideoManager = new FloatVideoManager(activity);
        floatVideoManager.setMiddleWindowListener(floatVideoCallback);
        floatVideoManager.startFloatVideoService();

        MeetingParams params = new MeetingParams();
        params.setUserId(GMeetingManager.getInstance().getLoginUserInfo().getUid());
        params.setRoomId(GMeetingManager.getInstance().mRoomID);
        params.setGroupId(GMeetingManager.getInstance().mGroupId);
        params.setsGroupId(GMeetingManager.getInstance().mSGroupId);
        params.setGroupType(GMeetingManager.getInstance().mGroupType);
        // Ticks every 1,000 ms. updateTimer ignores the ticks until startTime is set.
        timer.interval(1000, number -> {
            updateTimer(number);
        });
    }

    private void initGreenScreen() {
        if (null == greenScreenHelper) {
            // The helper is reused across calls and is created only once per fragment.
            greenScreenHelper = new GreenScreenHelper(getContext(), GMeetingManager.s_IsOnLine);
        }
        // The beauty manager is taken before the download, so both callbacks set the green-screen
        // file on that same manager.
        TXBeautyManager beautyManager = meetingCalling.getTXBeautyManager();
        greenScreenHelper.download(new NetCallBack<String>() {
            @Override
            public void onSuccess(String msg, int code, String data) {
                Logger.e("green-screen --> onSuccess" + data);
                beautyManager.setGreenScreenFile(data);
            }

            @Override
            public void onFail(String error) {
                Logger.e(error + "");
                if (null != greenScreenHelper) {
                    // When the download fails, the helper's local material path is used instead,
                    // as long as the helper has not been released yet.
                    String localMaterialPath = greenScreenHelper.getLocalPath();
                    beautyManager.setGreenScreenFile(localMaterialPath);
                }
            }
        });
    }

    private void setListeners() {
        hangupLayout.setOnClickListener(this);
        muteLayout.setOnClickListener(this);
        handsFreeLayout.setOnClickListener(this);
        cameraLayout.setOnClickListener(this);
        switchCameraIcon.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        backText.setOnClickListener(this);
        addIcon.setOnClickListener(this);
        miniIcon.setOnClickListener(this);
        topBar.setOnClickListener(this);
        goodsLayout.setOnClickListener(this);
        inputSendButton.setOnClickListener(this);
        beautyIcon.setOnClickListener(this);
        goodsMsgView.setGoodsMsgCallBack(goodsMsgCallback);
        inputBody.setOnClickListener(this);
        // Registers the message callback with GMeetingManager here, so messages reach goodsMsgView
        // only after the views are bound.
        GMeetingManager.getInstance().setMessageCallback(messageCallback);
    }

    private void bindViews() {
        muteIcon = rootView.findViewById(R.id.iv_mute);
        muteLayout = rootView.findViewById(R.id.ll_mute);

        hangupIcon = rootView.findViewById(R.id.iv_hangup);
        handsFreeIcon = rootView.findViewById(R.id.iv_handsfree);
        handsFreeLayout = rootView.findViewById(R.id.ll_handsfree);
        dialingIcon = rootView.findViewById(R.id.iv_dialing);
        layoutManager = rootView.findViewById(R.id.trtc_layout_manager);
        invitingTag = rootView.findViewById(R.id.tv_inviting_tag);
        avatarContainer = rootView.findViewById(R.id.ll_img_container);
        sponsorAvatar = rootView.findViewById(R.id.iv_sponsor_avatar);
        sponsorUserNameView = rootView.findViewById(R.id.iv_sponsor_user_name);
        sponsorUserNameText = rootView.findViewById(R.id.tv_sponsor_user_name);
        sponsorVideoTag = rootView.findViewById(R.id.tv_sponsor_video_tag);
        sponsorGroup = rootView.findViewById(R.id.group_sponsor);
        waitingPanel = rootView.findViewById(R.id.view_waiting_panel);

        cameraLayout = rootView.findViewById(R.id.ll_oc_camera);
        cameraIcon = rootView.findViewById(R.id.iv_oc_camera);
        switchCameraIcon = rootView.findViewById(R.id.iv_switch_camera);

        backIcon = rootView.findViewById(R.id.iv_rtc_back);
        backText = rootView.findViewById(R.id.tv_back);
        addIcon = rootView.findViewById(R.id.iv_rtc_add);
        miniIcon = rootView.findViewById(R.id.iv_rtc_mini);
        topBar = rootView.findViewById(R.id.rtc_tool_top_bar);
        topTopLayout = rootView.findViewById(R.id.layout_btn_right);
        dialingLayout = rootView.findViewById(R.id.layout_dialing);
        hangupPanel = rootView.findViewById(R.id.layout_hangup);
        mediaLayout = rootView.findViewById(R.id.ll_media_layout);
        beautyIcon = rootView.findViewById(R.id.beauty_icon);
        goodsLayout = rootView.findViewById(R.id.ll_oc_goods);
        goodsIcon = rootView.findViewById(R.id.iv_oc_goods);
        goodsMsgView = rootView.findViewById(R.id.goodsMsgView);
        goodsMsgLayout = rootView.findViewById(R.id.rel_goods_msg);

        hangupLayout = rootView.findViewById(R.id.ll_hangup);
        TXCloudVideoView mView = rootView.findViewById(R.id.big_cloud_view);
        netErrorText = rootView.findViewById(R.id.tv_net_error);
        inputBody = rootView.findViewById(R.id.input_body);
        bottomLayout = rootView.findViewById(R.id.gl_horizontal_bottom);
        inputSendButton = rootView.findViewById(R.id.input_send);
        // A non-zero skin resource replaces the default send-button background. The goods icon
        // below uses the same rule.
        inputSendButton.setBackgroundResource(GMeetingManager.getInstance().getMeetingSkinConfig() != null && GMeetingManager.getInstance().getMeetingSkinConfig().getSendMsgBgImage() != 0 ? GMeetingManager.getInstance().getMeetingSkinConfig().getSendMsgBgImage() : R.drawable.input_send);
        goodsIcon.setImageResource(GMeetingManager.getInstance().getMeetingSkinConfig() != null && GMeetingManager.getInstance().getMeetingSkinConfig().getGoodsFullImage() != 0 ? GMeetingManager.getInstance().getMeetingSkinConfig().getGoodsFullImage() : R.drawable.meeting_calling_ic_goods);
        ConstraintLayout.LayoutParams rightTopLayoutParam = (ConstraintLayout.LayoutParams) topTopLayout.getLayoutParams();
        if (rightTopLayoutParam != null) {
            // The right-hand button row is pushed below the status bar by the status bar's height.
            rightTopLayoutParam.topMargin = ScreenUtil.getStatusBarHeight(getContext());
        }
    }

    /**
     * Posts to the UI thread so callers on other threads can refresh the controls.
     */
    private void postRefreshUi() {
        activity.runOnUiThread(() -> refreshUi());
    }

    private void inviteUsers() {
        // A quick second tap is ignored.
        if (Utils.isFastDoubleClick()) {
            return;
        }
        if (GMeetingManager.getInstance().getGTRCallback() != null) {
            // When no float window can be used, the app moves to the home screen instead of
            // opening the invite UI.
            if (getContext() != null && CardUrlHolder.isFloatWindowUnavailable(getContext().getApplicationContext())) {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);
            } else {
                List<GMVideoUserInfo> invitedUsers = new ArrayList<>();
                // The login user is first in the list, followed by everyone CardUrlHolder knows,
                // so the host sees the whole current meeting.
                invitedUsers.add(GMeetingManager.getInstance().getLoginUserInfo());
                if (!CardUrlHolder.getUsers().isEmpty()) {
                    for (Map.Entry<String, GMVideoUserInfo> entry : CardUrlHolder.getUsers().entrySet()) {
                        invitedUsers.add(entry.getValue());
                    }
                }
                if (CardUrlHolder.isClickMaxBtn) {
                    GMeetingManager.getInstance().onMaxToSmall(getContext());
                }
                GMeetingManager.getInstance().getGTRCallback().invite(invitedUsers, GMeetingManager.getInstance().mGroupId, GMeetingManager.getInstance().mRoomID);
            }
        }
    }

    /**
     * Pushes the local flags into both the icons and MeetingCalling, then applies the camera state
     * and the lens. It is also the place that decides which host-only buttons appear.
     */
    private void refreshUi() {
        muteIcon.setActivated(micEnabled);
        handsFreeIcon.setActivated(handsFreeEnabled);
        meetingCalling.setHandsFree(handsFreeEnabled);
        meetingCalling.setMicMute(micEnabled ? false : true);
        cameraIcon.setActivated(cameraEnabled);
        switchCameraIcon.setActivated(cameraEnabled);
        initCameraState();
        meetingCalling.switchCamera(frontCamera);

        backIcon.setActivated(false);
        addIcon.setActivated(false);
        // Goods, invite and beauty buttons appear only when isShowAddBtn is true. The skin config
        // can still hide invite or beauty, and goods depends on CardUrlHolder's goods state.
        if (GMeetingManager.getInstance().isShowAddBtn()) {
            CardUrlHolder.refreshGoodsState();
            goodsLayout.setVisibility(CardUrlHolder.isGoodsEnabled() ? View.VISIBLE : View.GONE);
            if (GMeetingManager.getInstance().getMeetingSkinConfig() != null && GMeetingManager.getInstance().getMeetingSkinConfig().isHideInviteBtnInManager()) {
                addIcon.setVisibility(View.GONE);
            } else {
                addIcon.setVisibility(View.VISIBLE);
            }
            if (GMeetingManager.getInstance().getMeetingSkinConfig() != null && GMeetingManager.getInstance().getMeetingSkinConfig().isHideBeautyBtnInManger()) {
                beautyIcon.setVisibility(View.GONE);
            } else {
                beautyIcon.setVisibility(View.VISIBLE);
            }
        } else {
            addIcon.setVisibility(View.GONE);
            goodsLayout.setVisibility(View.GONE);
            beautyIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Precondition: beautyInfos is non-null. Only initBeauty calls this, after a successful
     * non-null fetch.
     */
    private void applySavedBeauty() {
        Logger.e("downLoadFeels:initBeautySetting \u521d\u59cb\u5316\u5b8c\u6210\uff0c\u5f00\u59cb\u52a0\u8f7d\u7f8e\u989c\u7279\u6548");
        String englishName = null;
        if (getContext() != null) {
            SharedPreferences sharedPreferences = getContext().getSharedPreferences("video_beauty_info", Context.MODE_PRIVATE);
            englishName = sharedPreferences.getString(GMeetingManager.getInstance().getLoginUserInfo().getUserId(), "");
            Logger.e("downLoadFeels:sharedPreferences englishName=" + englishName);
        }
        BeautyInfo beautyInfo = null;
        if (!TextUtils.isEmpty(englishName)) {
            // Example: a saved name that matches no entry leaves beautyInfo null, and the first
            // list entry is then used. An empty list leaves nothing to load.
            for (BeautyInfo info : beautyInfos) {
                if (englishName.equals(info.getEnglishName())) {
                    beautyInfo = info;
                    Logger.e("downLoadFeels:\u62ff\u5230\u4e86\u672c\u5730sharedPreferences \u4e2d\u7684" + beautyInfo.getEnglishName());
                    break;
                }
            }
        }

        // fall back to the first effect from the list
        if (beautyInfo == null && beautyInfos.size() > 0) {
            beautyInfo = beautyInfos.get(0);
            Logger.e("downLoadFeels:\u62ff\u5230\u4e86\u63a5\u53e3\u4e2d\u9ed8\u8ba4\u7684" + beautyInfo.getEnglishName());
        }
        if (beautyInfo != null) {
            if (null == beautyHelper) {
                beautyHelper = new BeautyEffectLoader();
            }
            beautyHelper.load(beautyInfo, new NetCallBack<String>() {
                @Override
                public void onSuccess(String msg, int code, String data) {
                    Logger.e("downLoadFeels:\u8bbe\u7f6e\u521d\u59cb\u5316\u52a0\u8f7d\u7684" + data);
                    // The downloaded effect path becomes the active motion template on
                    // MeetingCalling's beauty manager.
                    meetingCalling.getTXBeautyManager().setMotionTmpl(data);
                }

                @Override
                public void onFail(String error) {
                    Logger.e(error + "");
                }
            });
        }
    }

    /**
     * Pauses the full-screen tiles and shrinks the float view in the home-button style.
     */
    private void minimizeOnHome() {
        CardUrlHolder.pauseVideos(layoutManager, meetingCalling);
        if (floatVideoManager != null) {
            floatVideoManager.MaxToSmallByHome();
        }
    }

    private void toggleMic() {
        micEnabled = !micEnabled;
        // The mute flag is the inverse of micEnabled. For example, micEnabled false sends
        // setMicMute(true).
        meetingCalling.setMicMute(micEnabled ? false : true);
        muteIcon.setActivated(micEnabled);
    }

    /**
     * Ringing UI for the callee. It starts the invite timeout first, so an old invitation can
     * close almost at once.
     */
    public void showIncomingUi(List<GMVideoUserInfo> othersInviting) {
        scheduleInviteTimeout();
        waitingPanel.setVisibility(View.GONE);
        sponsorGroup.setVisibility(View.VISIBLE);
        if (null != beingCallUser) {
            // The caller is registered in CardUrlHolder, so later enter events find the caller's
            // details without a network fetch.
            CardUrlHolder.addUser(beingCallUser);
            RequestOptions requestOptions = new RequestOptions()
                    .priority(Priority.HIGH)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .transform(new GlideRoundTransform(Utils.dip2px(getActivity(), 5.0F), GlideRoundTransform.CornerType.ALL))
                    .disallowHardwareConfig()
                    .placeholder(DrawableUtil.getDrawable(R.drawable.meeting_calling_ic_avatar_round))
                    .fallback(DrawableUtil.getDrawable(R.drawable.meeting_calling_ic_avatar_round))
                    .error(DrawableUtil.getDrawable(R.drawable.meeting_calling_ic_avatar_round));
            Glide.with(activity).load(beingCallUser.getAvatarUrl()).apply(requestOptions).into(sponsorAvatar);

            RequestOptions requestOptionsUserName = new RequestOptions()
                    .priority(Priority.HIGH)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .disallowHardwareConfig()
                    .transform(new GlideRoundTransform(Utils.dip2px(getActivity(), 5.0F), GlideRoundTransform.CornerType.BOTTOM));
            // The skin's invite name background is used when set, and the default translucent
            // title image otherwise.
            Glide.with(activity).load(Integer.valueOf(GMeetingManager.getInstance().getMeetingSkinConfig() != null && GMeetingManager.getInstance().getMeetingSkinConfig().getRenderNameInviteBgImage() != 0 ? GMeetingManager.getInstance().getMeetingSkinConfig().getRenderNameInviteBgImage() : R.drawable.bg_title_rgba)).apply(requestOptionsUserName).into(sponsorUserNameView);
            sponsorUserNameText.setText(beingCallUser.getInComingUserTypeTitle());
        }
        sponsorVideoTag.setText("");
        hangupPanel.setVisibility(View.VISIBLE);
        dialingLayout.setVisibility(View.VISIBLE);
        mediaLayout.setVisibility(View.GONE);

        // While ringing, the hangup icon rejects the call, and the dial icon joins through
        // enterRoom.
        hangupIcon.setOnClickListener(v -> rejectCall(v));
        dialingIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterRoom();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        showSmallAvatars(othersInviting);
    }

    /**
     * Reports a hangup for the current GMeetingManager room. Both callbacks finish the activity,
     * but the request is sent only with a group id, a positive room id and a login user with a
     * positive uid.
     */
    public void notifyHangupToServer() {
        Logger.e("release hangup NetHelp ");
        if (!TextUtils.isEmpty(GMeetingManager.getInstance().mGroupId) && GMeetingManager.getInstance().mRoomID > 0 && GMeetingManager.getInstance().getLoginUserInfo() != null &&
                (GMeetingManager.getInstance().getLoginUserInfo().getUid() > 0)) {
            MeetingParams params = new MeetingParams();
            params.setGroupId(GMeetingManager.getInstance().mGroupId);
            params.setsGroupId(GMeetingManager.getInstance().mSGroupId);
            params.setRoomId(GMeetingManager.getInstance().mRoomID);
            params.setCaller(GMeetingManager.getInstance().getLoginUserInfo());
            params.setGroupType(groupType);
            HeartbeatApi.hangup(params, new NetCallBack<MeetingResp>() {
                @Override
                public void onSuccess(String msg, int code, MeetingResp entity) {
                    Logger.e("release hangup NetHelp ok");
                    finishActivity();
                }

                @Override
                public void onFail(String msg) {
                    Logger.e("release hangup NetHelp fail");
                    finishActivity();
                }
            });
        }
    }

    /**
     * Without float-window use the whole app goes to the home screen. Otherwise the float service
     * is started if it is not running, and the float window is minimized.
     */
    public void moveToBackground() {
        if (CardUrlHolder.isFloatWindowUnavailable(getContext())) {
            Intent mIntent = new Intent(Intent.ACTION_MAIN);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mIntent.addCategory(Intent.CATEGORY_HOME);
            startActivity(mIntent);
        } else {
            if (null != floatVideoManager) {
                if (!floatVideoManager.isFloatVideoWindowService()) {
                    floatVideoManager.startFloatVideoService();
                }
                floatVideoManager.onMinimize();
            }
        }
    }

    public void showOutgoingUi(List<GMVideoUserInfo> outgoingUsers) {
        // An empty or missing list stops here with a toast, so startInvite still runs and the
        // 45-second timeout is never started.
        if (outgoingUsers == null || outgoingUsers.isEmpty()) {
            ToastUtil.showToast("\u8bf7\u9009\u62e9\u6b63\u786e\u7684\u4eba\u5458");
            return;
        }

        GMVideoUserInfo backUser = outgoingUsers.get(0);
        waitingPanel.setVisibility(View.VISIBLE);
        sponsorGroup.setVisibility(View.VISIBLE);
        if (backUser != null) {
            RequestOptions requestOptions = new RequestOptions()
                    .priority(Priority.HIGH)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .transform(new GlideRoundTransform(Utils.dip2px(getActivity(), 5.0F), GlideRoundTransform.CornerType.ALL))
                    .disallowHardwareConfig()
                    .placeholder(DrawableUtil.getDrawable(R.drawable.meeting_calling_ic_avatar_round))
                    .fallback(DrawableUtil.getDrawable(R.drawable.meeting_calling_ic_avatar_round))
                    .error(DrawableUtil.getDrawable(R.drawable.meeting_calling_ic_avatar_round));
            Glide.with(activity).load(backUser.getAvatarUrl()).apply(requestOptions).into(sponsorAvatar);

            RequestOptions requestOptionsUserName = new RequestOptions()
                    .priority(Priority.HIGH)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .disallowHardwareConfig()
                    .transform(new GlideRoundTransform(Utils.dip2px(getActivity(), 5.0F), GlideRoundTransform.CornerType.BOTTOM));
            Glide.with(activity).load(Integer.valueOf(GMeetingManager.getInstance().getMeetingSkinConfig() != null && GMeetingManager.getInstance().getMeetingSkinConfig().getRenderNameInviteBgImage() != 0 ? GMeetingManager.getInstance().getMeetingSkinConfig().getRenderNameInviteBgImage() : R.drawable.bg_title_rgba)).apply(requestOptionsUserName).into(sponsorUserNameView);
            sponsorUserNameText.setText(backUser.getUserTypeTitle());
        }
        sponsorVideoTag.setText("\u6b63\u5728\u98de\u901f\u4f20\u8fbe\u5bf9\u65b9\u4e2d\uff0c\u8bf7\u7a0d\u7b49\u5f85\u2026");
        // The first user fills the large avatar and the rest go to the small avatars. For example,
        // three users show one large avatar and two small ones.
        showSmallAvatars(outgoingUsers.size() > 1 ? outgoingUsers.subList(1, outgoingUsers.size()) : null);
        layoutManager.setVisibility(View.INVISIBLE);
        hangupPanel.setVisibility(View.VISIBLE);
        dialingLayout.setVisibility(View.GONE);
        mediaLayout.setVisibility(View.GONE);
        hangupIcon.setOnClickListener(v -> hangupFromDialing(v));
        // The outgoing timeout is keyed by the login user id, so the first remote enter cancels
        // it. When it fires, the server is told and the screen closes.
        CardUrlHolder.startTimer(GMeetingManager.getInstance().getLoginUserInfo().getUserId(), new Runnable() {
            @Override
            public void run() {

                onOutCallTimeout();
                finishActivity();
            }
        }, 45 * 1000);

    }

    /**
     * Forced removal, used for busy, no-response, reject and leave events.
     */
    private void removeUser(String uid) {
        removeUserIfNeeded(uid, true);
    }

    private void hangupFromButton(View v) {
        meetingCalling.hangup();
        // The one-second delay gives the local hangup time before the activity finishes.
        CardUrlHolder.startTimer("", () -> finishActivity(), 1000);
    }

    /**
     * Shows up to seven other invitees as small avatars. Passing null or an empty list hides the
     * inviting tag and the row.
     */
    private void showSmallAvatars(List<GMVideoUserInfo> othersInviting) {
        if (othersInviting == null || othersInviting.size() == 0) {
            setInvitingVisible(true);
            return;
        }
        setInvitingVisible(false);
        int widthAndHeight = getResources().getDimensionPixelOffset(R.dimen.rtc_calling_small_image_size);
        int leftMargin = getResources().getDimensionPixelOffset(R.dimen.rtc_calling_small_image_left_margin);
        for (int i = 0; i < othersInviting.size(); i++) {
            // Indexes 0 to 6 are read. For example, ten users give at most seven avatars, and
            // fewer when the login user is among them.
            if (i >= 7) {
                break;
            }
            GMVideoUserInfo model = othersInviting.get(i);
            // The login user gets no avatar. When they were the only entry, the inviting tag and
            // the row are hidden again.
            if (GMeetingManager.getInstance().isCurrentLogin(model.getLongUserId())) {
                if (othersInviting.size() == 1) {
                    setInvitingVisible(true);
                }
                continue;
            }
            ImageView imageView = new ImageView(activity);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(widthAndHeight, widthAndHeight);
            // The margin depends on the list index, not on the avatars drawn. If index 0 was the
            // login user, the first drawn avatar still gets a left margin.
            if (i != 0) {
                layoutParams.leftMargin = leftMargin;
            }
            imageView.setLayoutParams(layoutParams);
            // Each invitee is registered with remote state 0, so removeUserIfNeeded without force
            // can still drop them until they join.
            model.setRemoteState(0);
            CardUrlHolder.addUser(model);
            RequestOptions requestOptions = new RequestOptions()
                    .priority(Priority.HIGH)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .transform(new GlideRoundTransform(Utils.dip2px(getActivity(), 5.0F), GlideRoundTransform.CornerType.ALL))
                    .disallowHardwareConfig()
                    .placeholder(DrawableUtil.getDrawable(R.drawable.meeting_calling_ic_avatar_round))
                    .fallback(DrawableUtil.getDrawable(R.drawable.meeting_calling_ic_avatar_round))
                    .error(DrawableUtil.getDrawable(R.drawable.meeting_calling_ic_avatar_round));
            Glide.with(activity).load(model.getAvatarUrl()).apply(requestOptions).into(imageView);
            avatarContainer.addView(imageView);
        }
    }

    private void addRemoteUser(final String userId) {
        Logger.e("refreshAndAddUser=============userId" + userId);
        // The user's entry cancels any timer kept under their id, and the ringing sound stops.
        CardUrlHolder.cancelTimer(userId);
        SoundPoolManager.getInstance().destroy();
        GMeetingManager.getInstance().setVideoStatus(true);

        // The one-element array lets the callback write back the fetched user.
        final GMVideoUserInfo[] remoteUser = {CardUrlHolder.getUsers().get(userId)};
        if (remoteUser[0] == null || remoteUser[0].getUid() <= 0) {
            MeetingParams mMeetingParams = new MeetingParams();
            // The user id must be numeric, because Long.parseLong throws on any other text. The
            // server is asked for the user's details when no cached entry with a positive uid
            // exists.
            mMeetingParams.setUserId(Long.parseLong(userId));
            mMeetingParams.setGroupId(GMeetingManager.getInstance().mGroupId);
            mMeetingParams.setRoomId(GMeetingManager.getInstance().mRoomID);
            mMeetingParams.setsGroupId(GMeetingManager.getInstance().mSGroupId);
            mMeetingParams.setGroupType(GMeetingManager.getInstance().mGroupType);
            HeartbeatApi.getUserInfo(mMeetingParams, new NetCallBack<MeetingResp>() {
                @Override
                public void onSuccess(String msg, int code, MeetingResp entity) {
                    remoteUser[0] = entity.getUser();
                    addUserLayout(remoteUser[0]);
                }

                @Override
                public void onFail(String msg) {
                    // When the fetch fails, no tile is added for this user.
                    Logger.e("\u7528\u6237\u4e22\u5931 \u539f\u56e0\u83b7\u53d6\u7528\u6237\u4fe1\u606f\u63a5\u53e3\u9519\u8bef userId:" + userId + "message:" + msg);
                }
            });
        } else {
            addUserLayout(remoteUser[0]);
        }

    }

    private void addUserLayout(GMVideoUserInfo model) {
        // Marks the user as joined (remote state 1), which protects the tile from
        // removeUserIfNeeded when removal is not forced.
        model.setRemoteState(1);
        if (CardUrlHolder.getUsers() == null || CardUrlHolder.getUsers().isEmpty()) {
            // The meeting-start tracker is notified only when CardUrlHolder holds no users yet.
            ActivityTracker.getInstance().onMeetingStarted(getActivity());
        }
        VideoMeetingLayout mVideoMeetingLayout = CardUrlHolder.addLayout(layoutManager, model, false, null);
        if (floatVideoManager != null) {
            floatVideoManager.addMiddUserToManager(model, false);
        }
        if (mVideoMeetingLayout != null) {
            mVideoMeetingLayout.loadingAndFinish(true);
        }
    }

    /**
     * The flag is inverted: true hides the inviting tag and the avatar row, and false shows them.
     */
    private void setInvitingVisible(boolean visible) {
        invitingTag.setVisibility(visible ? View.GONE : View.VISIBLE);
        avatarContainer.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    private void hangupFromClick(View v) {
        meetingCalling.hangup();
        // Same hangup and one-second delayed finish as hangupFromButton, bound once the call
        // connects.
        CardUrlHolder.startTimer("", () -> finishActivity(), 1000);
    }

    /**
     * Stores the goods card for the goods handlers and shows it in both the full-screen view and
     * the float window.
     */
    public void showGoodsCard(GoodsInfo info) {
        if (info == null) {
            return;
        }
        goodsInfo = info;
        goodsMsgView.showGoods(info);
        if (floatVideoManager != null) {
            floatVideoManager.showShopCard(info);
        }
    }

    /**
     * Stores the card for onCardClick and shows its list in both the full-screen view and the
     * float window.
     */
    public void showCardInfo(CardInfo cardInfo) {
        if (cardInfo == null) {
            return;
        }

        this.cardInfo = cardInfo;
        goodsMsgView.showCard(cardInfo);
        if (floatVideoManager != null) {
            floatVideoManager.showCardList(cardInfo);
        }
    }

    private void onCardClick(int action, String... params) {
        if (cardInfo == null) {
            return;
        }
        // For the taogou card type the action is written into the card. An item click also needs
        // params[0] to be numeric text, which becomes the shop-cart index.
        if (MConstant.CARDTYPE_TAOGOU == cardInfo.getCardType()) {
            cardInfo.setActionType(action);
            if (action == MConstant.TAOGOU_ACTION_ITEMCLICK) {
                ShopCart shopCart = cardInfo.getShopCart();
                if (shopCart != null && params != null) {
                    shopCart.setIndex(Integer.parseInt(params[0]));
                }
            }
        }
        if (GMeetingManager.getInstance().getCardCallback() != null) {
            // The screen shrinks only when CardUrlHolder.needMinimize accepts this type and action
            // and the tap came from the full screen.
            if (CardUrlHolder.needMinimize(cardInfo.getCardType(), action) && CardUrlHolder.isClickMaxBtn) {
                GMeetingManager.getInstance().onMaxToSmall(getContext());
            }
            GMeetingManager.getInstance().getCardCallback().CardClickEvent(getActivity(), GMeetingManager.getInstance().mGroupId, GMeetingManager.getInstance().mRoomID, cardInfo);
        }
    }

    private void onGoodsCardClick() {
        if (goodsInfo == null) {
            return;
        }
        if (GMeetingManager.getInstance().getGoodsCardCallback() != null) {
            if (CardUrlHolder.isClickMaxBtn) {
                GMeetingManager.getInstance().onMaxToSmall(getContext());
            }
            GMeetingManager.getInstance().getGoodsCardCallback().goodsCardClick(getActivity(), GMeetingManager.getInstance().mGroupId, GMeetingManager.getInstance().mRoomID, goodsInfo);
        }
    }

    /**
     * Starts or stops the video for one tile. The login user's tile uses the local camera, and any
     * other tile uses that user's remote stream. Nothing happens without a tile.
     */
    private void setUserVideo(String uid, boolean visible) {
        String currUid = GMeetingManager.getInstance().getLoginUserInfo().getUserId();
        VideoMeetingLayout mVideoMeetingLayout = CardUrlHolder.findLayout(layoutManager, uid);
        if (mVideoMeetingLayout != null) {
            mVideoMeetingLayout.setVideoAvailable(visible);
            if (currUid.equals(uid)) {
                if (visible) {
                    meetingCalling.openCamera(true, mVideoMeetingLayout.getVideoView());
                } else {
                    meetingCalling.closeCamera();
                }
            } else {
                if (visible) {
                    meetingCalling.startRemoteView(uid, mVideoMeetingLayout.getVideoView());
                } else {
                    meetingCalling.stopRemoteView(uid);
                }
            }
        }
    }

    public void onMultiAnswer(MeetingParams params) {
        Logger.e("Recv multi answer groupId:" + params.getGroupId() + " roomId:" + params.getRoomId()
                + " localRoomId" + GMeetingManager.getInstance().mRoomID + " clientId:" + params.getClientId()
                + " userId:" + params.getUserId());
        // the same account answered on another client
        if ((params.getClientId() != EnvConfig.clientId) && GMeetingManager.getInstance().mGroupId.equals(params.getGroupId())
                && (params.getRoomId() == GMeetingManager.getInstance().mRoomID)
                && (params.getUserId() == GMeetingManager.getInstance().getLoginUserInfo().getLongUserId())) {
            // Ends this screen because another client of the same account answered the same group
            // and room.
            ToastUtil.showToast(getString(R.string.multi_recv_other));
            finishOnOtherDevice();
        }
    }

    private void onBeautySelected(BeautyAdapter adapter, View button, int index) {
        if (index == 0) {
            // Index 0 clears the effect by setting an empty motion template, and no download is
            // needed.
            meetingCalling.getTXBeautyManager().setMotionTmpl("");
        } else {
            BeautyInfo info = adapter.getBeautyInfo(index);
            if (null == beautyHelper) {
                beautyHelper = new BeautyEffectLoader();
            }
            // The loading dialog is closed in both load callbacks.
            LoadingDialogUtil.show(getContext(), "", false);
            if (info != null) {
                beautyHelper.load(info, new NetCallBack<String>() {
                    @Override
                    public void onSuccess(String msg, int code, String data) {
                        Logger.e("downLoadFeels:" + data);
                        LoadingDialogUtil.dismiss();
                        meetingCalling.getTXBeautyManager().setMotionTmpl(data);
                        // The name is recorded only after the effect loads, so onStop saves only
                        // effects that were applied.
                        lastBeautyName = info.getEnglishName();
                    }

                    @Override
                    public void onFail(String error) {
                        LoadingDialogUtil.dismiss();
                        Logger.e("downLoadFeels eeerrr:" + error);
                    }
                });
            }

        }
    }

    /**
     * The last effect that loaded, saved by onStop. It stays null until a pick in the panel
     * succeeds.
     */
    private String lastBeautyName;

    /**
     * Restarts the float manager when the user comes back from the float window. A full-view
     * return also resumes tiles and rebuilds the grid around the current enlarged user.
     */
    public void onResumeFromFloat(boolean fullView) {
        if (floatVideoManager != null) {
            floatVideoManager.onStart();
        }
        if (fullView) {
            CardUrlHolder.resumeVideos(layoutManager, meetingCalling);
            onItemClick(null);
        }
    }

    /**
     * Reports a hangup using the group and room saved when the outgoing call was placed, not the
     * live GMeetingManager values. Both callbacks finish the activity.
     */
    public void onOutCallTimeout() {
        Logger.e("release hangup NetHelp OutCall_TimeOut_Hangup tmpGroupId:" + savedGroupId + " tmpRoomId:" + savedRoomId + "=====tmpSGroupId\uff1a" + savedSGroupId);
        if (!TextUtils.isEmpty(savedGroupId) && savedRoomId > 0 && GMeetingManager.getInstance().getLoginUserInfo() != null &&
                (GMeetingManager.getInstance().getLoginUserInfo().getUid() > 0)) {
            MeetingParams params = new MeetingParams();
            params.setGroupId(savedGroupId);
            params.setsGroupId(savedSGroupId);
            params.setRoomId(savedRoomId);
            params.setCaller(GMeetingManager.getInstance().getLoginUserInfo());
            params.setGroupType(groupType);
            HeartbeatApi.hangup(params, new NetCallBack<MeetingResp>() {
                @Override
                public void onSuccess(String msg, int code, MeetingResp entity) {
                    Logger.e("release hangup NetHelp OutCall_TimeOut_Hangup ok");
                    finishActivity();
                }

                @Override
                public void onFail(String msg) {
                    Logger.e("release hangup NetHelp OutCall_TimeOut_Hangup fail");
                    finishActivity();
                }
            });
        }
    }

    /**
     * Registers newly invited users in CardUrlHolder and then invites them through inviteMore.
     */
    public void addInvitedUsers(GMVideoUserInfo.IntentParams model) {
        if (model != null) {
            List<GMVideoUserInfo> invitingUsers = model.mUserInfos;
            if (invitingUsers != null && !invitingUsers.isEmpty()) {
                for (GMVideoUserInfo tmpUserInfo : invitingUsers) {
                    CardUrlHolder.addUser(tmpUserInfo);
                }
                inviteMore(invitingUsers);
            }
        }
    }

    public void removeUserIfNeeded(final String uid, boolean needHangup) {
        final GMVideoUserInfo user = CardUrlHolder.getUsers().get(uid);
        Logger.e(user + "");
        // a user that already joined is kept unless the removal is forced
        if (!needHangup && user != null && user.getRemoteState() == 1) {
            return;
        }
        // When CardUrlHolder.removeLayout returns true, the meeting is ended for this side.
        boolean state = CardUrlHolder.removeLayout(layoutManager, uid);
        if (floatVideoManager != null) {
            floatVideoManager.recyclerMiddCloudViewAndCheckFinish(uid);
        }
        if (state) {
            if (entered) {
                // The meeting-over report is sent only once a remote user had entered. The server
                // hangup and the finish follow in either case.
                onOutCallTimeoutHangup();
            }
            notifyHangupToServer();
            finishActivity();
        }
    }

    private ViewTreeObserver.OnGlobalLayoutListener createLayoutListener(View decorView, View bottomView) {
        return new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The decorView argument is not read. Each layout pass sets the bottom padding to
                // 45 px.
                bottomView.setPadding(0, 0, 0, 45);
            }
        };
    }

    private void updateTimer(long delay) {
        if (startTime > 0) {
            // Example: 3,725 s formats as "01:02:05". 125 s first formats as "00:02:05" and
            // becomes "02:05" after substring(3) drops the hours and the colon.
            int cutSeconds = (int) ((System.currentTimeMillis() - startTime) / 1000);
            DecimalFormat df = new DecimalFormat("00");
            String format = df.format(cutSeconds / 3600);
            format = format + ":" + df.format(cutSeconds % 3600 / 60);
            format = format + ":" + df.format(cutSeconds % 60);
            // hours are only shown from one hour on
            if (cutSeconds < 3600) {
                format = format.substring(3);
            }
            if (floatVideoManager != null) {
                floatVideoManager.notifyTimer(format);
            }
        }
    }

    private void onOutCallTimeoutHangup() {
        // Reported at most once while isOverMeeting stays true. It also needs a goods callback, a
        // set group id, and isShowNotice to be true.
        if (GMeetingManager.getInstance().getGoodsCardCallback() != null && !GMeetingManager.getInstance().isOverMeeting && GMeetingManager.getInstance().isShowNotice && !TextUtils.isEmpty(GMeetingManager.getInstance().mGroupId)) {
            GMeetingManager.getInstance().isOverMeeting = true;
            GMeetingManager.getInstance().getGoodsCardCallback().videoMeetingOver(getContext().getApplicationContext(), GMeetingManager.getInstance().mGroupId, GMeetingManager.getInstance().mRoomID);
        }
    }

    /**
     * Adds ringing tiles for users that others invited into the meeting. Each tile's Runnable
     * drops the user unless they have joined.
     */
    public void addCalledUsers(MeetingParams params) {
        List<GMVideoUserInfo> calleds = params.getCalleds();
        if (calleds != null && !calleds.isEmpty()) {
            for (GMVideoUserInfo user : calleds) {
                CardUrlHolder.addLayout(layoutManager, user, true, new Runnable() {
                    @Override
                    public void run() {
                        removeUserIfNeeded(user.getUserId(), false);
                    }
                });
                if (floatVideoManager != null) {
                    floatVideoManager.addMiddUserToManager(user);
                }
            }
        }
    }

    public void setNetError(boolean isShow) {
        if (isShow) {
            if (netErrorText != null) {
                netErrorText.setVisibility(View.VISIBLE);
            }
            // After 60 seconds with the error still showing, the screen closes.
            CardUrlHolder.startTimer("", () -> finishActivity(), 60 * 1000);
        } else {
            if (netErrorText != null) {
                netErrorText.setVisibility(View.GONE);
            }
            // Clearing the error hides the text and cancels a CardUrlHolder timer.
            CardUrlHolder.cancelTimer("-10000");
        }
    }

    private void rejectCall(View v) {
        MeetingParams params = new MeetingParams();
        // setCallerId returns the user, which is passed on as the caller. beingCallUser must be
        // non-null, so this is bound only while ringing.
        params.setCaller(GMeetingManager.getInstance().getLoginUserInfo().setCallerId(beingCallUser.getUid()));
        params.setGroupId(GMeetingManager.getInstance().mGroupId);
        params.setsGroupId(GMeetingManager.getInstance().mSGroupId);
        params.setRoomId(GMeetingManager.getInstance().mRoomID);
        params.setGroupType(groupType);
        // Without a room, the call is rejected locally only. With one, the server is told first,
        // and the call is rejected and the screen closed whether that request succeeds or fails.
        if (GMeetingManager.getInstance().mRoomID <= 0) {
            meetingCalling.reject();
            finishActivity();
            return;
        }
        HeartbeatApi.reject(params, new NetCallBack<MeetingResp>() {
            @Override
            public void onSuccess(String msg, int code, MeetingResp entity) {
                meetingCalling.reject();
                finishActivity();
            }

            @Override
            public void onFail(String msg) {
                meetingCalling.reject();
                finishActivity();
            }
        });
    }

    /**
     * Builds the fragment with the argument Bundle that initCallingState reads.
     */
    public static MeetingFragment newInstance(Bundle arguments) {
        MeetingFragment fragment = new MeetingFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    private void hangupFromDialing(View v) {
        meetingCalling.hangup();
        // Same delayed finish as the other hangup handlers, bound while an outgoing call is still
        // ringing.
        CardUrlHolder.startTimer("", () -> finishActivity(), 1000);
    }

    public void inviteMore(final List<GMVideoUserInfo> invitedUsers) {
        Logger.e(invitedUsers + "");
        final List<String> userIds = new ArrayList<>();
        if (invitedUsers != null && !invitedUsers.isEmpty()) {
            for (GMVideoUserInfo user : invitedUsers) {
                userIds.add(user.getUserId());
                // Tiles are added before the server replies, so invitees appear at once. If the
                // request fails, their tiles and float views are removed again.
                CardUrlHolder.addLayout(layoutManager, user, true, new Runnable() {
                    @Override
                    public void run() {
                        removeUserIfNeeded(user.getUserId(), false);
                    }
                });
                if (floatVideoManager != null) {
                    floatVideoManager.addMiddUserToManager(user);
                }
            }
            MeetingParams params = new MeetingParams();
            params.setRoomId(GMeetingManager.getInstance().mRoomID);
            params.setGroupId(GMeetingManager.getInstance().mGroupId);
            params.setsGroupId(GMeetingManager.getInstance().mSGroupId);
            params.setUserId(GMeetingManager.getInstance().getLoginUserInfo().getLongUserId());
            params.setCallType(callType);
            params.setCalleds(invitedUsers);
            params.setGroupType(groupType);
            params.setCaller(GMeetingManager.getInstance().getLoginUserInfo());
            HeartbeatApi.inviteMore(params, new NetCallBack<MeetingResp>() {
                @Override
                public void onSuccess(String msg, int code, MeetingResp entity) {
                    // Rings the new users in the existing room. An empty group id is passed here,
                    // unlike startInvite.
                    meetingCalling.groupCall(userIds, 2, "", GMeetingManager.getInstance().getLoginUserInfo().getUserId(), GMeetingManager.getInstance().mRoomID);
                }

                @Override
                public void onFail(String msg) {
                    Logger.e(msg);
                    for (GMVideoUserInfo info : invitedUsers) {
                        CardUrlHolder.removeLayout(layoutManager, info.getUserId());
                        if (floatVideoManager != null) {
                            floatVideoManager.recyclerMiddCloudViewAndCheckFinish(info.getUserId());
                        }
                    }
                }
            });
        }
    }

    /**
     * Updates a user's store label in both views. Messages for another room, and store ids that
     * are empty or the text "null", are ignored.
     */
    public void updateStoreId(MeetingParams params) {
        GMVideoUserInfo user = params.getCaller();
        if (user == null) {
            return;
        }
        if (params.getRoomId() != GMeetingManager.getInstance().mRoomID) {
            return;
        }
        if (TextUtils.isEmpty(user.getStoreId()) || user.getStoreId().equalsIgnoreCase("null")) {
            return;
        }
        if (layoutManager != null) {
            CardUrlHolder.updateStoreId(layoutManager, user.getUserId(), user.getStoreId());
        }
        if (floatVideoManager != null) {
            floatVideoManager.updateMiddStoreID(user.getUserId(), user.getStoreId());
        }
    }

    /**
     * The own id is set on both managers before the tile is created. The float copy and remote
     * state 1 follow only when CardUrlHolder.addLayout returns a tile.
     */
    public void addSelfToLayout() {
        if (GMeetingManager.getInstance().getLoginUserInfo() == null) {
            return;
        }
        layoutManager.setMySelfUserId(GMeetingManager.getInstance().getLoginUserInfo().getUserId());
        if (floatVideoManager != null) {
            floatVideoManager.setMySelfUserId(GMeetingManager.getInstance().getLoginUserInfo().getUserId());
        }
        VideoMeetingLayout accountLayout = CardUrlHolder.addLayout(layoutManager, GMeetingManager.getInstance().getLoginUserInfo(), false, null);
        if (accountLayout == null) {
            return;
        }
        if (floatVideoManager != null) {
            floatVideoManager.addMiddUserToManager(GMeetingManager.getInstance().getLoginUserInfo(), false);
        }
        GMeetingManager.getInstance().getLoginUserInfo().setRemoteState(1);
        accountLayout.loadingAndFinish(true);

    }

    /**
     * This override and the three lifecycle overrides after it do nothing more than pass the event
     * to the SensorsDataAutoTrackHelper analytics hooks.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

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
