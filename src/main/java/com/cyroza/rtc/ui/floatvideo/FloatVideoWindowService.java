/*
 * Shows an Android system overlay window for a video meeting. The window can switch between an
 * expanded state, a grid of participant tiles with controls and a goods/message panel, and a
 * collapsed state that shows one user's small video under a shadow layout. onCreate inflates the
 * view and sets the window parameters, and onBind wires up buttons, touch dragging and callbacks.
 * initRtcView must supply MeetingCalling before any video call. The host gets the instance through
 * LocalBinder, registers a WindowCallback, and pushes meeting events into it, while taps and panel
 * actions flow back out through that callback. CardUrlHolder.mMiddSwitchBigState is shared state:
 * a user is put into it when their video starts and removed when it stops.
 */
package com.cyroza.rtc.ui.floatvideo;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cyroza.rtc.GMeetingManager;
import com.cyroza.rtc.R;
import com.cyroza.rtc.model.CardInfo;
import com.cyroza.rtc.model.GMVideoUserInfo;
import com.cyroza.rtc.model.GoodsInfo;
import com.cyroza.rtc.model.MeetingCalling;
import com.cyroza.rtc.model.RTCMessage;
import com.cyroza.rtc.ui.CardUrlHolder;
import com.cyroza.rtc.ui.callback.MessageCallback;
import com.cyroza.rtc.ui.videolayout.SmallVideoLayout;
import com.cyroza.rtc.ui.videolayout.Utils;
import com.cyroza.rtc.ui.videolayout.VideoMeetingLayout;
import com.cyroza.rtc.ui.videolayout.VideoMeetingLayoutManager;
import com.cyroza.rtc.ui.view.GoodsMsgView;
import com.cyroza.rtc.utils.DrawableUtil;
import com.cyroza.smart.utils.Logger;
import com.cyroza.smart.utils.ToastUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FloatVideoWindowService extends Service implements View.OnClickListener {
    /**
     * 拖拽的范围（left或者right）
     */
    public enum Direction {left, right, move}
    /**
     * Static, so it is shared by every instance of the service. It is set only after addView in
     * show() and cleared in removeFloatView and onDestroy, which keeps the root view from being
     * added to the window manager twice.
     */
    public static boolean isViewAttached = false;
    private LayoutInflater inflater;
    private View rootView;
    private WindowManager windowManager;
    /**
     * One params object is reused for every addView and updateViewLayout call. Its x/y hold the
     * window's screen position; dragging changes them and expanding resets them to 0,0.
     */
    private WindowManager.LayoutParams layoutParams;
    //	按钮
    private ImageView miniButton,addButton, muteButton, cameraButton, switchButton, shopButton, hangupButton;
    private RelativeLayout relativeLayout;
    private GoodsMsgView goodsMsgView;
    private FrameLayout frameLayout;
    //	会议布局管理器
    private VideoMeetingLayoutManager videoLayoutManager;
    //	小视频布局
    private SmallVideoLayout smallVideoLayout;
    //	上层暂停布局
    private RelativeLayout shadowLayout;
    //	记录按下时在视图内的x、y坐标
    private float touchOffsetX, touchOffsetY;
    private MeetingCalling meetingCalling = null;
    private int screenWidth;
    private int screenHeight;
    /**
     * Stays 0 when the system status_bar_height dimen cannot be found. It is subtracted from the
     * raw Y when positioning the window.
     */
    private int statusBarHeight;
    /**
     * The pointer position at ACTION_DOWN, used at release to tell a tap from a drag.
     */
    private int downRawY;
    private int downRawX;
    /**
     * The latest pointer position, updated on every touch event. Edge snapping overwrites rawX
     * before the final reposition.
     */
    private int rawX;
    private int rawY;
    private TextView timerText;
    private boolean micEnabled = true;
    /**
     * cameraEnabled and cameraOn start true only when GMeetingManager reports isShowAddBtn. They
     * set the initial activated state of the camera and switch buttons.
     */
    private boolean cameraEnabled = GMeetingManager.getInstance().isShowAddBtn() ? true : false;
    private boolean cameraOn = GMeetingManager.getInstance().isShowAddBtn() ? true : false;
    private boolean frontCamera = true;
    private Direction direction = Direction.right;
    private WindowCallback windowCallback;
    /**
     * Once suspend() sets this, show() no longer attaches the window. Nothing in this class sets
     * it back to false.
     */
    private boolean suspended = false;
    /**
     * Holds the latest level reported for each user. voiceCount counts entries received since the
     * last flush, so tile updates happen only every few reports.
     */
    private Map<String, Integer> voiceLevels = new HashMap<>();
    private int voiceCount = 0;
    /**
     * The user shown in the small video while collapsed. It is empty until switchToNextUser or
     * showMaxUser sets it, so equals() checks against it are safe from the start.
     */
    private String currentUserId = "";
    /**
     * A no-argument Handler binds to the Looper of the thread that builds the service, so messages
     * are handled on that thread.
     */
    private Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what == 1 is the only message type. Its obj is the List<RTCMessage> posted by
            // messageCallback.
            if (msg.what == 1){
                if (goodsMsgView != null) {
                    goodsMsgView.updateMessages((List<RTCMessage>) msg.obj);
                }
            }

        }
    };
    private MessageCallback messageCallback = new MessageCallback() {
        @Override
        public void onMessagesReceived(List<RTCMessage> messages) {
            // Instead of touching goodsMsgView on the caller's thread, the list goes to
            // messageHandler, which updates the view on its own thread.
            messageHandler.sendMessage(messageHandler.obtainMessage(1, messages));
        }
    };
    /**
     * Each action does nothing when no WindowCallback is set. Slide and ranking collapse to the
     * small view first; QR does not. Then each reports its numeric code: 102 for QR, 101 for
     * slide, 104 for ranking, 103 for a card item.
     */
    GoodsMsgView.GoodsMsgCallback goodsCallback = new GoodsMsgView.GoodsMsgCallback() {
        @Override
        public void onQrClick() {
            if (windowCallback != null) {
                windowCallback.onAction(102);
            }
        }

        @Override
        public void onSlideClick() {
            if (windowCallback != null) {
                switchToNextUser();
                windowCallback.onAction(101);
            }
        }

        @Override
        public void onRankingClick() {
            if (windowCallback != null) {
                switchToNextUser();
                windowCallback.onAction(104);
            }
        }

        @Override
        public void onCardItemAction(int cardType, int position, String... cardIds) {
            if (windowCallback != null) {
                // Collapses only when CardUrlHolder.needMinimize says so for this card type and
                // position. The host gets code 103 with the position and ids in both cases.
                if (CardUrlHolder.needMinimize(cardType, position)) {
                    switchToNextUser();
                }
                windowCallback.onActionWithArgs(103, position, cardIds);
            }
        }
    };
    VideoMeetingLayout.LayoutFullCallBack layoutFullCallback = new VideoMeetingLayout.LayoutFullCallBack() {

        @Override
        public void callback(String userId) {
            // Rebuilds the grid with makeGirdLayout(true, true) whatever userId is passed.
            videoLayoutManager.makeGirdLayout(true, true);
        }

        @Override
        public void onItemClick(String userId) {
            onLayoutItemClick(userId);
        }
    };

    public void suspend() {
        suspended = true;
    }

    public void recycleViews() {
        if (videoLayoutManager != null) {
            videoLayoutManager.recyclerAllView();
        }
    }

    /**
     * Silently does nothing unless overlay permission is granted, the view is not already attached
     * and the window is not suspended.
     */
    public void show() {
        if (FloatVideoManager.checkPermission(this) && !isViewAttached && !suspended) {
            windowManager.addView(rootView, layoutParams);
            isViewAttached = true;
        }
    }

    /**
     * Undoes collapseWindow: full width at 0,0, shadow hidden, and controls back to MATCH_PARENT
     * by WRAP_CONTENT instead of 1x1. If the current user has video, their stream is first stopped
     * in the small view and then started in their grid tile, so it moves back to the tile.
     */
    public void expandWindow() {
        this.videoLayoutManager.makeGirdLayout(true, true, false);
        this.resizeWindow(true);
        this.shadowLayout.setVisibility(View.GONE);
        this.relativeLayout.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        this.relativeLayout.setLayoutParams(layoutParams);
        if (goodsMsgView != null) {
            goodsMsgView.setHorizontalLayout();
        }
        if (CardUrlHolder.mMiddSwitchBigState.containsKey(currentUserId)) {
            showSmallVideo(currentUserId, false);
            updateVideo(currentUserId, true);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        initViews();
        return new LocalBinder();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_rtc_mini) {
            switchToNextUser();
        } else if (id == R.id.iv_rtc_add) {
            switchToNextUser();
            if (windowCallback != null) {
                windowCallback.onAddClicked();
            }
        } else if (id == R.id.iv_mute) {
            if (windowCallback != null) {
                micEnabled = !micEnabled;
                muteButton.setActivated(micEnabled);
                windowCallback.onAction(id);
            }
        } else if (id == R.id.iv_oc_camera) {
            if (windowCallback != null) {
                toggleLocalCamera();
                windowCallback.onAction(id);
            }
        } else if (id == R.id.iv_switch) {
            if (windowCallback != null) {
                if (CardUrlHolder.hasCamera(getApplicationContext())) {
                    if (cameraEnabled){
                        frontCamera = !frontCamera;
                        // Needs meetingCalling to be set, which happens in initRtcView. The chosen
                        // facing is also stored in CardUrlHolder.openMaxScreen_preCamera.
                        meetingCalling.switchCamera(frontCamera);
                        CardUrlHolder.openMaxScreen_preCamera = frontCamera;
                    }
                } else {
                    // Shows a toast when CardUrlHolder.hasCamera reports no camera.
                    ToastUtil.showToast("未检测到摄像头");
                }

            }
        } else if (id == R.id.iv_shopicon) {
            if (windowCallback != null) {
                switchToNextUser();
                windowCallback.onAction(id);
            }
        } else if (id == R.id.iv_hungup) {
            if (windowCallback != null) {
                windowCallback.onAction(id);
            }
        }
        // Click tracking runs for every click, including ids that match no branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initWindow();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GMeetingManager.getInstance().removeMessageCallback(messageCallback);
        if (rootView != null) {
            if (isViewAttached) {
                windowManager.removeView(rootView);
            }
            rootView = null;
            isViewAttached = false;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Does nothing if rootView is null. The frame's height is screenHeight/3 plus the pixel value
     * Utils.dip2px gives for 10. For example, a 2340-pixel-tall screen gives 780 plus that value.
     */
    private void initViews() {
        if (rootView != null) {
            rootView.setOnTouchListener(new WindowTouchListener());
            timerText = rootView.findViewById(R.id.tv_timer);
            miniButton = rootView.findViewById(R.id.iv_rtc_mini);
            addButton = rootView.findViewById(R.id.iv_rtc_add);
            muteButton = rootView.findViewById(R.id.iv_mute);
            cameraButton = rootView.findViewById(R.id.iv_oc_camera);
            switchButton = rootView.findViewById(R.id.iv_switch);
            shopButton = rootView.findViewById(R.id.iv_shopicon);
            hangupButton = rootView.findViewById(R.id.iv_hungup);
            frameLayout = rootView.findViewById(R.id.fram_layout);
            RelativeLayout.LayoutParams frameLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    screenHeight/3 + Utils.dip2px(getApplicationContext(),10));
            frameLayout.setLayoutParams(frameLayoutParams);

            videoLayoutManager = rootView.findViewById(R.id.video_layout);
            shadowLayout = rootView.findViewById(R.id.shadowLayout);
            relativeLayout = rootView.findViewById(R.id.rel_layout);
            goodsMsgView = rootView.findViewById(R.id.goodsMsgView);
            smallVideoLayout = rootView.findViewById(R.id.small_video_layout);
            // Uses the skin config's goods top image when a config exists and the image id is
            // nonzero. Otherwise it uses the default shopicon.
            int topImage = R.drawable.shopicon;
            if (GMeetingManager.getInstance().getMeetingSkinConfig() != null) {
                topImage = GMeetingManager.getInstance().getMeetingSkinConfig().getGoodsTopImage() != 0 ?
                        GMeetingManager.getInstance().getMeetingSkinConfig().getGoodsTopImage() : R.drawable.shopicon;
            }
            shopButton.setImageResource(topImage);

            //按钮事件绑定
            miniButton.setOnClickListener(this);
            addButton.setOnClickListener(this);
            muteButton.setOnClickListener(this);
            cameraButton.setOnClickListener(this);
            switchButton.setOnClickListener(this);
            shopButton.setOnClickListener(this);
            hangupButton.setOnClickListener(this);
            videoLayoutManager.setCallBack(layoutFullCallback);
            goodsMsgView.setGoodsMsgCallBack(goodsCallback);
            // onDestroy removes this registration.
            GMeetingManager.getInstance().setMessageCallback(messageCallback);
            // The buttons' activated states are set to mirror the current flag values.
            muteButton.setActivated(micEnabled);
            cameraButton.setActivated(cameraEnabled);
            switchButton.setActivated(cameraOn);
            CardUrlHolder.refreshGoodsState();

            // When isShowAddBtn is false, both the shop and add buttons are hidden. Otherwise the
            // shop button follows CardUrlHolder.isGoodsEnabled, and the add button is hidden only
            // when the skin config asks to hide the invite button.
            if (GMeetingManager.getInstance().isShowAddBtn()) {
                shopButton.setVisibility(CardUrlHolder.isGoodsEnabled() ? View.VISIBLE : View.GONE);
                if (GMeetingManager.getInstance().getMeetingSkinConfig() != null) {
                    if (GMeetingManager.getInstance().getMeetingSkinConfig().isHideInviteBtnInManager()) {
                        addButton.setVisibility(View.GONE);
                    } else {
                        addButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    addButton.setVisibility(View.VISIBLE);
                }
            } else {
                shopButton.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
            }
        }
    }

    private void initWindow() {
        // Reads the platform's status bar height by resource lookup, then gets screen size from
        // the default display's metrics.
        int resourceId=getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }

        this.windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);

        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        layoutParams = new WindowManager.LayoutParams();
        // Android 8.0 (API 26) and later require TYPE_APPLICATION_OVERLAY for app overlays. Older
        // versions use TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type =  WindowManager.LayoutParams.TYPE_PHONE;
        }
        layoutParams.format =  PixelFormat.RGBA_8888;
        layoutParams.gravity =  Gravity.TOP| Gravity.START;
        // NOT_FOCUSABLE keeps key input with the app behind the window, and NOT_TOUCH_MODAL lets
        // touches outside the window pass to windows behind it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        //view默认宽度铺满，高度包裹内容
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        layoutParams.x = 0;
        layoutParams.y = 0;

        this.inflater = LayoutInflater.from(getApplicationContext());
        // Inflated with a null parent, so the window's size and position come only from
        // layoutParams.
        this.rootView = inflater.inflate(R.layout.alert_float_video_layout, null);
    }

    /**
     * Shrinks to wrap-content width while keeping the current x/y, then rebuilds the grid with its
     * third flag true. The controls become invisible and 1x1 so they take almost no room in the
     * wrap-content window.
     */
    private void collapseWindow() {
        this.resizeWindow(false);
        this.videoLayoutManager.makeGirdLayout(true, true, true);
        this.shadowLayout.setVisibility(View.VISIBLE);
        this.relativeLayout.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                1, 1);
        this.relativeLayout.setLayoutParams(layoutParams);
    }

    /**
     * Pauses the grid videos before the view is removed. removeViewImmediate detaches it
     * synchronously. Does nothing when the view is not attached.
     */
    public void removeFloatView() {
        if (isViewAttached) {
            CardUrlHolder.pauseVideos(videoLayoutManager, meetingCalling);
            windowManager.removeViewImmediate(rootView);
            isViewAttached = false;
        }
    }

    /**
     * Takes getFrontNextUserId and returns without collapsing when it is empty. If that user has
     * video, their grid tile is stopped before the small view starts it. Otherwise the small view
     * shows only their avatar. Then the window collapses.
     */
    public void switchToNextUser() {
        currentUserId = videoLayoutManager.getFrontNextUserId();
        if (TextUtils.isEmpty(currentUserId)) {
            return;
        }
        if (CardUrlHolder.mMiddSwitchBigState.containsKey(currentUserId)) {
            updateVideo(currentUserId, false);
            showSmallVideo(currentUserId, true);
        } else {
            showSmallVideo(currentUserId, false);
        }
        collapseWindow();
    }

    public void showMaxUser() {
        // Uses CardUrlHolder.maxUserId and picks video or avatar by its entry in
        // mMiddSwitchBigState, then collapses.
        currentUserId = CardUrlHolder.maxUserId;
        if (CardUrlHolder.mMiddSwitchBigState.containsKey(currentUserId)) {
            showSmallVideo(currentUserId, true);
        } else {
            showSmallVideo(currentUserId, false);
        }
        collapseWindow();
    }

    /**
     * The shadow layout being visible means the window is collapsed. If the changed user is the
     * one in the small view, only the small view is updated. Otherwise their grid tile is updated,
     * or nothing happens if no tile is found. Both paths keep mMiddSwitchBigState in step with
     * availability.
     */
    public void onUserVideoAvailable(String userId, boolean available) {
        Logger.e("onUserVideoAvailable floatservice userId:"+userId+" isVideo:"+available);
        if (shadowLayout.getVisibility() == View.VISIBLE && currentUserId.equals(userId) ) {
            showSmallVideo(userId, available);
            if (available){
                CardUrlHolder.mMiddSwitchBigState.put(userId,"");
            }else {
                CardUrlHolder.mMiddSwitchBigState.remove(userId);
            }
        } else {
            VideoMeetingLayout meetingLayout = CardUrlHolder.findLayout(videoLayoutManager, userId);
            if (meetingLayout != null) {
                Logger.e("service onUserVideoAvailable:"+userId);
                meetingLayout.setVideoAvailable(available);
                if (available) {
                    meetingCalling.startRemoteView(userId, meetingLayout.getVideoView());
                    CardUrlHolder.mMiddSwitchBigState.put(userId,"");
                } else {
                    meetingCalling.stopRemoteView(userId);
                    CardUrlHolder.mMiddSwitchBigState.remove(userId);
                }
            }
        }
    }

    /**
     * Reapplies cameraEnabled to the local user's grid tile. The local entry is stored with the
     * user's own id as its value, while remote users get "". Does nothing before initRtcView or
     * when no tile exists.
     */
    public void refreshSelfVideo() {
        String myUserId = GMeetingManager.getInstance().getLoginUserInfo().getUserId();
        VideoMeetingLayout myLayout = CardUrlHolder.findLayout(videoLayoutManager, myUserId);
        if (myLayout != null && meetingCalling != null){
            myLayout.setVideoAvailable(cameraEnabled);
            if (cameraEnabled) {
                CardUrlHolder.mMiddSwitchBigState.put(myUserId,myUserId);
                meetingCalling.openCamera(true, myLayout.getVideoView());
            } else {
                CardUrlHolder.mMiddSwitchBigState.remove(myUserId);
                meetingCalling.closeCamera();
            }
        }
    }

    /**
     * Only loss of audio is handled, by forcing the speaking indicator off with level 0. When
     * audio returns, the indicator waits for the next level reports.
     */
    public void onUserAudioChanged(String userId, boolean isAudio) {
        if (!isAudio) {
            setVoiceLevel(userId, 0);
        }
    }

    /**
     * Only the first call obtains the MeetingCalling instance and shows the controls. Later calls
     * change nothing.
     */
    public void initRtcView(Context context) {
        if (meetingCalling == null) {
            meetingCalling = MeetingCalling.sharedInstance(context);
            if (relativeLayout != null) {
                relativeLayout.setVisibility(View.VISIBLE);
            }
            Logger.e("aaaaa initRtcView");
        }
    }

    /**
     * Resumes the grid videos, then collapses onto the next user.
     */
    public void resetLayout() {
        CardUrlHolder.resumeVideos(videoLayoutManager, meetingCalling);
        switchToNextUser();
    }

    private void setTimerText(String text) {
        timerText.setText(text);
    }

    /**
     * Posting to timerText runs the update on the view's UI thread, so callers on any thread can
     * use it. Ignored before initViews.
     */
    public void updateTimer(String timeStr) {
        if (timerText != null) {
            timerText.post(() -> setTimerText(timeStr));
        }
    }

    public void setUserInfo(String userId, String info) {
        if(videoLayoutManager!= null) {
            CardUrlHolder.updateStoreId(videoLayoutManager, userId, info);
        }
    }

    /**
     * Levels are merged into voiceLevels, and voiceCount grows by one per entry. When it passes 4,
     * every stored level is applied and the count resets. For example, with two users per report
     * the counts go 2, 4, 6, so the third report triggers the flush. Users missing from a report
     * keep their last level.
     */
    public void updateVoiceLevels(Map<String, Integer> userIds) {
        for (Map.Entry<String, Integer> entry : userIds.entrySet()) {
            voiceLevels.put(entry.getKey(), entry.getValue());
            voiceCount++;
        }
        if (voiceCount > 4) {
            voiceCount = 0;
            for (Map.Entry<String, Integer> entry: voiceLevels.entrySet()) {
                setVoiceLevel(entry.getKey(), entry.getValue());
            }
        }
    }

    public void setMySelfUserId(String userId) {
        this.videoLayoutManager.setMySelfUserId(userId);
    }

    /**
     * Ends the loading state and sets the video flag. User info falls back to the logged-in user
     * when CardUrlHolder has none. The avatar loads through Glide with the default avatar on
     * error. The local user's stream is opened or closed through the camera, and any other user's
     * through the remote view.
     */
    private void showSmallVideo(String userId, boolean available) {
        if (smallVideoLayout != null) {
            smallVideoLayout.loadingAndFinish(true);
            smallVideoLayout.setVideoAvailable(available);
            GMVideoUserInfo userInfo = CardUrlHolder.findUserInfo(userId);
            if (userInfo == null) {//走的自己
                userInfo = GMeetingManager.getInstance().getLoginUserInfo();
            }
            if (userInfo != null) {
                smallVideoLayout.getUserNameTv().setText(userInfo.getUserTypeTitle());
                smallVideoLayout.getHeadImg().setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(smallVideoLayout.getContext()).load(userInfo.getAvatarUrl())
                        .error(Glide.with(smallVideoLayout.getContext()).load(Integer.valueOf(DrawableUtil.resolveDrawableId(R.drawable.meeting_calling_ic_avatar)))).into(smallVideoLayout.getHeadImg());
            }
            if (GMeetingManager.getInstance().getLoginUserInfo().getUserId().equals(userId)) {
                if (available) {
                    meetingCalling.openCamera(true, smallVideoLayout.getVideoView());
                } else {
                    meetingCalling.closeCamera();
                }
            } else {
                if (available) {
                    meetingCalling.startRemoteView(userId, smallVideoLayout.getVideoView());
                } else {
                    meetingCalling.stopRemoteView(userId);
                }
            }
        }
    }

    private void setVoiceLevel(String userId, int voice) {
        VideoMeetingLayout meetingLayout = CardUrlHolder.findLayout(videoLayoutManager, userId);
        if (meetingLayout != null) {
            // A level above 20 counts as speaking. For example, 21 lights the indicator and 20
            // does not.
            if (voice > 20) {
                meetingLayout.setVoiceState(true);
            } else {
                meetingLayout.setVoiceState(false);
            }
        }
    }

    /**
     * Expanding sets full width and moves the window to 0,0. Collapsing sets wrap-content width
     * and keeps the position. Height stays WRAP_CONTENT either way.
     */
    private void resizeWindow(boolean expand) {
        int width = expand ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.width = width;
        if (expand) {
            layoutParams.x = 0;
            layoutParams.y = 0;
        }
        if (FloatVideoManager.checkPermission(this) && windowManager != null && rootView != null) {
            windowManager.updateViewLayout(rootView, layoutParams);
        }
    }
    /**
     * Removes the user's tile. If that user was in the collapsed small view, their small video is
     * stopped before moving to the next user.
     */
    public void onUserRemoved(String userId) {
        Logger.e("videoLayoutManager remove userId:"+userId);
        CardUrlHolder.removeUser(videoLayoutManager, userId);
        if (shadowLayout.getVisibility() == View.VISIBLE && currentUserId.equals(userId)) {
            showSmallVideo(userId,false);
            switchToNextUser();
        }
    }

    public void addUser(GMVideoUserInfo userInfo) {
        CardUrlHolder.addUserLayout(videoLayoutManager, userInfo);
    }

    /**
     * Marks the layout returned by CardUrlHolder.addUserLayout as finished loading.
     */
    public void onUserLoaded(GMVideoUserInfo userInfo, boolean loaded){
        VideoMeetingLayout layout = CardUrlHolder.addUserLayout(videoLayoutManager, userInfo);
        if (layout!=null){
            layout.loadingAndFinish(true);
        }
    }

    public void refreshLayout() {
        CardUrlHolder.resumeVideos(videoLayoutManager, meetingCalling);
    }

    /**
     * Pauses the grid videos before handing the selection to the host. refreshLayout,
     * restoreLayout or resetLayout resume them.
     */
    public void onLayoutItemClick(String userId) {
        CardUrlHolder.pauseVideos(videoLayoutManager, meetingCalling);
        if (windowCallback != null) {
            windowCallback.onItemSelected(this, userId);
        }
    }

    /**
     * Resumes the grid videos, and expands only if the window is currently collapsed.
     */
    public void restoreLayout() {
        CardUrlHolder.resumeVideos(videoLayoutManager, meetingCalling);
        if (shadowLayout.getVisibility() == View.VISIBLE) {
            expandWindow();
        }
    }

    public void showGoods(GoodsInfo goodsInfo) {
        goodsMsgView.showGoods(goodsInfo);
    }

    public void showCard(CardInfo cardInfo) {
        goodsMsgView.showCard(cardInfo);
    }

    /**
     * Handles ll_mute and ll_oc_camera, which are not this window's buttons. It only flips the
     * flags and the buttons' activated states and does not touch the mic or camera.
     */
    public void onControlStateChanged(int id) {
        if (id == R.id.ll_mute) {
            micEnabled = !micEnabled;
            muteButton.setActivated(micEnabled);
        } else if (id == R.id.ll_oc_camera) {
            cameraEnabled = !cameraEnabled;
            cameraButton.setActivated(cameraEnabled);
            switchButton.setActivated(cameraEnabled);
        }
    }

    public void setWindowCallback(WindowCallback callback) {
        this.windowCallback = callback;
    }

    /**
     * Changes nothing when there is no logged-in user or no grid tile for them. Otherwise it flips
     * cameraEnabled, opens or closes the camera into the tile, and updates mMiddSwitchBigState and
     * both buttons.
     */
    private void toggleLocalCamera() {
        if (GMeetingManager.getInstance().getLoginUserInfo() == null) {
            return;
        }
        String myUserId = GMeetingManager.getInstance().getLoginUserInfo().getUserId();
        VideoMeetingLayout myLayout = CardUrlHolder.findLayout(videoLayoutManager,myUserId);
        if (myLayout == null) {
            return;
        }
        cameraEnabled = !cameraEnabled;
        myLayout.setVideoAvailable(cameraEnabled);
        if (cameraEnabled){
            meetingCalling.openCamera(true, myLayout.getVideoView());
            CardUrlHolder.mMiddSwitchBigState.put(myUserId,myUserId);
            cameraOn = true;
            switchButton.setActivated(cameraOn);
        } else {
            meetingCalling.closeCamera();
            CardUrlHolder.mMiddSwitchBigState.remove(myUserId);
            cameraOn = false;
            switchButton.setActivated(cameraOn);
        }
        cameraButton.setActivated(cameraEnabled);
    }

    /**
     * Binds or unbinds the video for this user's grid tile: the camera for the local user, the
     * remote view for everyone else. Does nothing when no tile is found.
     */
    private void updateVideo(String userId, boolean isVideo) {
        String myUserId = GMeetingManager.getInstance().getLoginUserInfo().getUserId();
        VideoMeetingLayout myLayout = CardUrlHolder.findLayout(videoLayoutManager,userId);
        if (myLayout == null) {
            return;
        }
        myLayout.setVideoAvailable(isVideo);
        if (myUserId.equals(userId)) {
            if (isVideo) {
                meetingCalling.openCamera(true, myLayout.getVideoView());
            } else {
                meetingCalling.closeCamera();
            }
        } else {
            if (isVideo) {
                meetingCalling.startRemoteView(userId, myLayout.getVideoView());
            } else {
                meetingCalling.stopRemoteView(userId);
            }
        }
    }

    /**
     * 实现窗口拖动效果
     */
    private class WindowTouchListener implements View.OnTouchListener {

        /**
         * Moves the window with the finger and treats ACTION_CANCEL like ACTION_UP.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            rawX = (int) event.getRawX();
            rawY = (int) event.getRawY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The offset inside the view keeps the same point of the window under the
                    // finger while dragging.
                    touchOffsetX = event.getX();
                    touchOffsetY = event.getY();
                    downRawX = (int) event.getRawX();
                    downRawY = (int) event.getRawY();
                    break;

                case MotionEvent.ACTION_MOVE:
                    updateWindowPosition();
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // Movement under 20 pixels on both axes counts as a tap. A tap after
                    // isClickMaxBtn was set clears the flag, stops the max user's small video and
                    // notifies the host. Any other tap expands the window. A drag snaps to the
                    // nearest side: with screenWidth 1080, a release at x 700 sets rawX to 1080.
                    if (Math.abs(rawX - downRawX) < 20 && Math.abs(rawY - downRawY) < 20) {
                        if (CardUrlHolder.isClickMaxBtn) {
                            CardUrlHolder.isClickMaxBtn = false;
                            showSmallVideo(CardUrlHolder.maxUserId, false);
                            //如果是跳转到主控页执行
                            if (windowCallback != null) {
                                windowCallback.onWindowClicked(FloatVideoWindowService.this);
                            }
                        } else {
                            //恢复原始尺寸
                            expandWindow();
                        }
                    } else {
                        // 边缘检测
                        if (rawX <= screenWidth/2 ) {
                            rawX = 0;
                        } else {
                            rawX = screenWidth;
                        }
                        updateWindowPosition();
                    }
                    break;
            }
            // Consuming every event, including ACTION_DOWN, is what keeps MOVE and UP events
            // coming to this listener.
            return true;
        }

    }

    /**
     * Example: rawY 600, touchOffsetY 40 and statusBarHeight 72 give y = 488. updateViewLayout
     * throws when the view is not attached, and that exception is caught and printed.
     */
    private void updateWindowPosition() {
        try {
            layoutParams.x = (int) (rawX - touchOffsetX);
            layoutParams.y = (int) (rawY - touchOffsetY - statusBarHeight);
            if (windowManager != null && rootView != null) {
                windowManager.updateViewLayout(rootView, layoutParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works for in-process binding only. getService returns the running instance itself.
     */
    public class LocalBinder extends Binder {

        /**
         * 获取Service对象
         *
         * @return Service对象
         */
        public FloatVideoWindowService getService() {
            return FloatVideoWindowService.this;
        }

    }

    /**
     * onAction receives either a clicked view id (mute, camera, shop, hangup) or a goods panel
     * code from 101 to 104. onActionWithArgs carries code 103 with the card position and ids.
     */
    public interface WindowCallback {
        void onAction(int id);

        void onAddClicked();

        void onItemSelected(Context context, String userId);

        void onWindowClicked(Context context);

        void onActionWithArgs(int id, int index, String... args);
    }

}
