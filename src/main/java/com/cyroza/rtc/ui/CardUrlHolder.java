package com.cyroza.rtc.ui;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cyroza.rtc.GMeetingManager;
import com.cyroza.rtc.R;
import com.cyroza.rtc.api.bean.MeetingParams;
import com.cyroza.rtc.model.GMVideoUserInfo;
import com.cyroza.rtc.model.MeetingCalling;
import com.cyroza.rtc.ui.videolayout.VideoMeetingLayout;
import com.cyroza.rtc.ui.videolayout.VideoMeetingLayoutManager;
import com.cyroza.rtc.utils.DrawableUtil;
import com.cyroza.rtc.utils.MConstant;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The state of the running meeting shared by the call screens and the floating window: the
 * remote members, which tiles show video, the maximised user, the keyed timers (no answer,
 * timeouts, delayed finish) and the device checks the call needs.
 */
public class CardUrlHolder {

    /** The user shown large; the logged-in user's id while nobody else is chosen. */
    public static String maxUserId = "";
    /** user id → the tiles whose video is on (the local user maps to its own id, remote users to "") */
    public static Map<String, String> mMiddSwitchBigState = new HashMap<>();
    /** true when the current action came from the maximised screen, which then shrinks first */
    public static boolean isClickMaxBtn = false;
    /** the camera (front = true) the full screen opens with */
    public static boolean openMaxScreen_preCamera = true;
    /** permissions granted in one permission answer */
    public static int mGrantedCount = 0;

    private static final int PERMISSION_REQUEST = 0x1000;
    private static final long NO_ANSWER_MILLIS = 45 * 1000;

    private static final Map<String, GMVideoUserInfo> users = new LinkedHashMap<>();
    private static final Map<String, Object> timerTokens = new HashMap<>();
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static String url = "";
    private static boolean goodsEnabled = false;

    /** The remote members of the meeting (invited or joined) by user id. */
    public static Map<String, GMVideoUserInfo> getUsers() {
        return users;
    }

    public static void addUser(GMVideoUserInfo user) {
        if (user != null && !isLoginUser(user.getUserId())) {
            users.put(user.getUserId(), user);
        }
    }

    public static GMVideoUserInfo findUserInfo(String userId) {
        return users.get(userId);
    }

    /** The member a server event is about: the user who hung up, rejected, was busy or timed out. */
    public static GMVideoUserInfo getUserInfo(MeetingParams params) {
        GMVideoUserInfo caller = params.getCaller();
        return caller == null ? null : users.get(caller.getUserId());
    }

    public static boolean isUserInCall(GMVideoUserInfo user) {
        return user != null && users.containsKey(user.getUserId());
    }

    public static int getMemberCount() {
        return users.size();
    }

    /** A remote user whose video is showing. */
    public static boolean isFrontUser(String userId) {
        return !isLoginUser(userId) && mMiddSwitchBigState.containsKey(userId);
    }

    /** The event belongs to the room and group of the running meeting. */
    public static boolean isValidMeeting(MeetingParams params) {
        GMeetingManager manager = GMeetingManager.getInstance();
        return params.getRoomId() == manager.mRoomID && TextUtils.equals(params.getGroupId(), manager.mGroupId);
    }

    /** Forgets the meeting: members, video states, the maximised user and every pending timer. */
    public static void clear() {
        users.clear();
        mMiddSwitchBigState.clear();
        maxUserId = "";
        isClickMaxBtn = false;
        synchronized (timerTokens) {
            for (Object token : timerTokens.values()) {
                handler.removeCallbacksAndMessages(token);
            }
            timerTokens.clear();
        }
    }

    /** The card's link; empty while there is none, and the QR code shows instead. */
    public static String getUrl() {
        return url;
    }

    public static VideoMeetingLayout findLayout(VideoMeetingLayoutManager manager, String userId) {
        return manager == null ? null : manager.findCloudViewView(userId);
    }

    /**
     * Adds the user's tile (or returns the one there is) and counts a remote user as a member.
     * An invited user's tile waits with the dots; without an answer in 45 s onNoAnswer runs.
     */
    public static VideoMeetingLayout addLayout(VideoMeetingLayoutManager manager, GMVideoUserInfo user, boolean inviting, Runnable onNoAnswer) {
        VideoMeetingLayout layout = addUserLayout(manager, user);
        if (layout == null) {
            return null;
        }
        addUser(user);
        if (inviting) {
            layout.loadingAndFinish(false);
            if (onNoAnswer != null) {
                startTimer(user.getUserId(), onNoAnswer, NO_ANSWER_MILLIS);
            }
        }
        return layout;
    }

    /** The user's tile with name and avatar; an existing tile is reused. */
    public static VideoMeetingLayout addUserLayout(VideoMeetingLayoutManager manager, GMVideoUserInfo user) {
        if (manager == null || user == null) {
            return null;
        }
        VideoMeetingLayout layout = manager.findCloudViewView(user.getUserId());
        if (layout != null) {
            return layout;
        }
        layout = manager.allocCloudVideoView(user.getUserId(), true);
        if (layout == null) {
            return null;
        }
        layout.getUserNameTv().setText(user.getUserTypeTitle());
        Glide.with(layout.getContext()).load(user.getAvatarUrl())
                .apply(new RequestOptions()
                        .placeholder(DrawableUtil.getDrawable(R.drawable.meeting_calling_ic_avatar))
                        .error(DrawableUtil.getDrawable(R.drawable.meeting_calling_ic_avatar)))
                .into(layout.getHeadImg());
        return layout;
    }

    /**
     * Removes the user from the meeting and the tile from the manager.
     *
     * @return true when no remote member is left
     */
    public static boolean removeLayout(VideoMeetingLayoutManager manager, String userId) {
        cancelTimer(userId);
        users.remove(userId);
        mMiddSwitchBigState.remove(userId);
        removeUser(manager, userId);
        return users.isEmpty();
    }

    /** Removes only the tile. */
    public static void removeUser(VideoMeetingLayoutManager manager, String userId) {
        if (manager != null) {
            manager.recyclerCloudViewView(userId);
        }
    }

    public static void updateStoreId(VideoMeetingLayoutManager manager, String userId, String storeId) {
        GMVideoUserInfo user = isLoginUser(userId) ? GMeetingManager.getInstance().getLoginUserInfo() : users.get(userId);
        if (user == null) {
            return;
        }
        user.setStoreId(storeId);
        VideoMeetingLayout layout = findLayout(manager, userId);
        if (layout != null) {
            layout.getUserNameTv().setText(user.getUserTypeTitle());
        }
    }

    /** Stops drawing the remote videos into the manager's tiles (another screen takes them). */
    public static void pauseVideos(VideoMeetingLayoutManager manager, MeetingCalling calling) {
        if (calling == null) {
            return;
        }
        for (String userId : mMiddSwitchBigState.keySet()) {
            if (!isLoginUser(userId)) {
                calling.stopRemoteView(userId);
            }
        }
    }

    /** Draws every video that is on into the manager's tiles again. */
    public static void resumeVideos(VideoMeetingLayoutManager manager, MeetingCalling calling) {
        if (calling == null) {
            return;
        }
        for (String userId : mMiddSwitchBigState.keySet()) {
            VideoMeetingLayout layout = findLayout(manager, userId);
            if (layout == null) {
                continue;
            }
            if (isLoginUser(userId)) {
                calling.openCamera(openMaxScreen_preCamera, layout.getVideoView());
            } else {
                calling.startRemoteView(userId, layout.getVideoView());
            }
        }
    }

    /** Runs the task on the main thread after the delay, under the key cancelTimer takes. */
    public static void startTimer(String key, Runnable task, long delayMillis) {
        handler.postAtTime(task, token(key), SystemClock.uptimeMillis() + delayMillis);
    }

    public static void cancelTimer(String key) {
        handler.removeCallbacksAndMessages(token(key));
    }

    private static Object token(String key) {
        synchronized (timerTokens) {
            Object token = timerTokens.get(key);
            if (token == null) {
                token = new Object();
                timerTokens.put(key, token);
            }
            return token;
        }
    }

    public static boolean hasCamera(Context context) {
        return context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    /** Camera and microphone are granted; while not, they are asked for (answer code 0x1000). */
    public static boolean hasPermissions(Activity activity) {
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, permissions, PERMISSION_REQUEST);
                return false;
            }
        }
        return true;
    }

    /** The system shows no app windows over others here (low-RAM devices), so a call goes home instead. */
    public static boolean isFloatWindowUnavailable(Context context) {
        ActivityManager activityManager = context == null ? null : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return activityManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && activityManager.isLowRamDevice();
    }

    public static boolean isActivityValid(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Goods can be shown while the host handles goods cards. */
    public static void refreshGoodsState() {
        goodsEnabled = GMeetingManager.getInstance().getGoodsCardCallback() != null;
    }

    public static boolean isGoodsEnabled() {
        return goodsEnabled;
    }

    /** A cart card's item (2) or add (3) action opens a page of the host over the call. */
    public static boolean needMinimize(int cardType, int action) {
        return cardType == MConstant.CARDTYPE_TAOGOU && (action == MConstant.TAOGOU_ACTION_ITEMCLICK || action == MConstant.TAOGOU_ACTION_ADDCLICK);
    }

    private static boolean isLoginUser(String userId) {
        return TextUtils.equals(userId, GMeetingManager.getInstance().getLoginUserInfo().getUserId());
    }
}
