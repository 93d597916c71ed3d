/*
 * Drives a floating video window for an activity's call screen by binding FloatVideoWindowService
 * and forwarding calls to it. The constructor registers a local broadcast receiver, and
 * startFloatVideoService binds the service. Once the connection reports back, a WindowCallback
 * routes window events either to maximize or to the MiddleWindowListener. Most public methods
 * forward only when the service reference is set, and several also require the bound flag, so
 * calls made before the connection arrives do nothing. onStart removes the window, onStop hands
 * the activity to ActivityTracker, and onDestroy unbinds the service and unregisters the receiver.
 */
package com.cyroza.rtc.ui.floatvideo;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cyroza.rtc.ActivityTracker;
import com.cyroza.rtc.FloatPermissionDialogActivity;
import com.cyroza.rtc.GMeetingManager;
import com.cyroza.rtc.model.CardInfo;
import com.cyroza.rtc.model.GMVideoUserInfo;
import com.cyroza.rtc.model.GoodsInfo;
import com.cyroza.rtc.ui.CardUrlHolder;
import com.cyroza.rtc.ui.floatvideo.rom.DeviceCompat;
import com.cyroza.rtc.ui.floatvideo.rom.RomPermissionCheckerFive;
import com.cyroza.rtc.ui.floatvideo.rom.RomPermissionCheckerFour;
import com.cyroza.rtc.ui.floatvideo.rom.RomPermissionCheckerOne;
import com.cyroza.rtc.ui.floatvideo.rom.RomPermissionCheckerSix;
import com.cyroza.rtc.ui.floatvideo.rom.RomPermissionCheckerThree;
import com.cyroza.rtc.ui.floatvideo.rom.RomPermissionCheckerTwo;
import com.cyroza.smart.utils.GMLog;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class FloatVideoManager implements Serializable {

    /**
     * Action the local receiver listens for. Senders put the command in the string extra
     * "operate".
     */
    public static final String FLOAT_VIDEO_LOCALBROADCAST = "com.cyroza.rtc.ui.floatvideo";
    private Activity mActivity;
    /**
     * Set from bindService's return value, so it can be true before floatVideoWindowService has
     * arrived. It is cleared on disconnect or in onDestroy.
     */
    private boolean mServiceBound;
    /**
     * Assigned only in onServiceConnected, which runs asynchronously after binding.
     */
    private FloatVideoWindowService floatVideoWindowService;
    private OperateReceiver mFloatVideoBroadcastReceiver;
    private MiddleWindowListener middleListener = null;
    /**
     * Casts the binder to FloatVideoWindowService.LocalBinder, keeps the service and installs
     * callbacks that forward window events. onItemSelected and onWindowClicked first try to reopen
     * the activity, and the other events reach middleListener only when one is set.
     */
    private ServiceConnection mVideoCallServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            FloatVideoWindowService.LocalBinder binder = (FloatVideoWindowService.LocalBinder) service;
            floatVideoWindowService = binder.getService();

            floatVideoWindowService.setWindowCallback(new FloatVideoWindowService.WindowCallback() {

                @Override
                public void onItemSelected(Context context, String userId) {
                    onMaximize(context);
                    if (middleListener != null) {
                        middleListener.onUserSelected(userId);
                    }
                }

                @Override
                public void onAction(int action) {
                    if (middleListener != null) {
                        middleListener.onMediaButtonClick(action);
                    }
                }

                @Override
                public void onActionWithArgs(int mediaChangeType, int index, String... args) {
                    if (middleListener != null) {
                        middleListener.onMiddleEvent(mediaChangeType, index, args);
                    }
                }

                // The window's add action is reported to the listener as onMiddleClosed.
                @Override
                public void onAddClicked() {
                    if (middleListener != null) {
                        middleListener.onMiddleClosed();
                    }
                }

                @Override
                public void onWindowClicked(Context context) {
                    onMaximize(context);
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only clears the bound flag. floatVideoWindowService stays set, so methods that test
            // just the reference still forward to it.
            mServiceBound = false;
        }
    };

    public FloatVideoManager(Activity activity) {
        this.mActivity = activity;
        // Registering here means broadcasts are handled even before the service is bound.
        registerFloatReceiver();
    }

    public void setMySelfUserId(String userId) {
        if (floatVideoWindowService != null) {
            floatVideoWindowService.setMySelfUserId(userId);
        }
    }

    private boolean isKeyguardLocked(Context context) {
        // A null context counts as locked, which makes onStop skip the tracker call.
        if (context == null) {
            return true;
        }
        KeyguardManager keyguardManager = (KeyguardManager) context
            .getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager.inKeyguardRestrictedInputMode();
    }

    public static void applyPermission(Context context) {
        // Picks a ROM-specific checker by testing the DeviceCompat flags in the order One, Six,
        // Four, Two, Three, Five. The first match wins, and with no match the base DeviceCompat is
        // used.
        DeviceCompat romPermissionChecker = new DeviceCompat();
        if (DeviceCompat.isRomOne()) {
            romPermissionChecker = new RomPermissionCheckerOne();
        } else if (DeviceCompat.isRomSix()) {
            romPermissionChecker = new RomPermissionCheckerSix();
        } else if (DeviceCompat.isRomFour()) {
            romPermissionChecker = new RomPermissionCheckerFour();
        } else if (DeviceCompat.isRomTwo()) {
            romPermissionChecker = new RomPermissionCheckerTwo();
        } else if (DeviceCompat.isRomThree()) {
            romPermissionChecker = new RomPermissionCheckerThree();
        } else if (DeviceCompat.isRomFive()) {
            romPermissionChecker = new RomPermissionCheckerFive();
        }
        romPermissionChecker.applyPermission(context);
    }

    /**
     * Bring the activity to the top
     */
    private void bringActivityToFront(Context context) {
        // Scans up to 30 running tasks and moves to the front the first one whose top activity has
        // the same class as mActivity. If no task matches, nothing moves.
        ActivityManager activityManager = (ActivityManager) context
            .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfoList = activityManager.getRunningTasks(30);
        String className = mActivity.getClass().getName();
        for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
            if (taskInfo.topActivity.getClassName().equals(className)) {
                activityManager.moveTaskToFront(taskInfo.id, 0);
                break;
            }
        }
    }

    private void unregisterFloatReceiver() {
        // The receiver exists only when the constructor was given a non-null activity.
        if (mActivity != null && mFloatVideoBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mFloatVideoBroadcastReceiver);
        }
    }

    public static boolean checkPermission(Context context) {
        // Uses the same checker choice as applyPermission and returns that checker's answer.
        DeviceCompat romPermissionChecker = new DeviceCompat();
        if (DeviceCompat.isRomOne()) {
            romPermissionChecker = new RomPermissionCheckerOne();
        } else if (DeviceCompat.isRomSix()) {
            romPermissionChecker = new RomPermissionCheckerSix();
        } else if (DeviceCompat.isRomFour()) {
            romPermissionChecker = new RomPermissionCheckerFour();
        } else if (DeviceCompat.isRomTwo()) {
            romPermissionChecker = new RomPermissionCheckerTwo();
        } else if (DeviceCompat.isRomThree()) {
            romPermissionChecker = new RomPermissionCheckerThree();
        } else if (DeviceCompat.isRomFive()) {
            romPermissionChecker = new RomPermissionCheckerFive();
        }
        return romPermissionChecker.checkPermission(context);
    }

    /**
     * 权限被允许，重置layout参数
     */
    public void permissionApply() {
        if (floatVideoWindowService != null) {
            GMLog.e("FloatVideoManager ======> permissionApply");
            floatVideoWindowService.refreshLayout();
        }
    }

    /**
     * 重置layout，在小卡片状态下，点击home按钮使用
     */
    public void MaxToSmallByHome() {
        if (floatVideoWindowService != null) {
            floatVideoWindowService.resetLayout();
        }
    }

    public void MaxToMiddScreen() {
        // Asks the service to restore its layout. The call is ignored until the service connects.
        if (floatVideoWindowService != null) {
            floatVideoWindowService.restoreLayout();
        }
    }

    public void showFloatWindow() {
        // Requires both the bound flag and the connected service.
        if (mServiceBound && floatVideoWindowService != null) {
            if (mActivity != null) {
                // Sends the whole task to the background, so the call screen leaves the foreground
                // while the floating window shows.
                mActivity.moveTaskToBack(true);
            }
            floatVideoWindowService.show();
        }
    }

    /**
     * 开启悬浮窗服务
     */
    public void startFloatVideoService() {
        if (mActivity == null) {
            return;
        }
        Intent intent = new Intent(mActivity, FloatVideoWindowService.class);
        // bindService returns true when the bind request is accepted, but the service reference
        // only arrives later in onServiceConnected. BIND_AUTO_CREATE creates the service if it is
        // not already running.
        mServiceBound = mActivity.bindService(intent, mVideoCallServiceConnection, Context.BIND_AUTO_CREATE);
    }

    public void onStart() {
        // The activity is visible again, so the floating window is removed.
        dissmissFloatWindow();
    }

    /**
     * 当前悬浮窗是否展示
     */
    public boolean isShowFloatVideoWindow() {
        // isViewAttached is a static flag on the service class. It is consulted only while an
        // instance is connected here.
        return floatVideoWindowService != null && FloatVideoWindowService.isViewAttached;
    }

    public void dissmissFloatWindow() {
        if (mServiceBound && floatVideoWindowService != null) {
            floatVideoWindowService.removeFloatView();
        }
    }

    /**
     * 离开页面时，判断是否满足条件显示小窗
     */
    public void onStop() {
        // Skips the tracker when the screen is locked, or when the service is not both bound and
        // connected.
        if (mActivity != null && !isKeyguardLocked(mActivity) && mServiceBound
            && floatVideoWindowService != null) {
            ActivityTracker.getInstance().onActivityStopped(mActivity);
        }
    }

    /**
     * 挂断电话，结束service
     */
    public void onHangUp() {
        if (mServiceBound && floatVideoWindowService != null) {
            floatVideoWindowService.suspend();
        }
    }

    public void onDestroy() {

        // The notice is cancelled before unbinding, even when the service was never bound.
        ActivityTracker.getInstance().cancelNotice(mActivity);
        if (mServiceBound && mVideoCallServiceConnection != null) {
            if (mActivity != null) {
                mActivity.unbindService(mVideoCallServiceConnection);
            }
            // Nulling the connection makes a second onDestroy skip unbindService, which throws
            // IllegalArgumentException for a connection that is no longer registered.
            mVideoCallServiceConnection = null;
            mServiceBound = false;
        }
        unregisterFloatReceiver();
    }

    /**
     * 用户希望回到页面时，调用该方法
     */
    public void onMaximize(Context context) {
        if (context != null) {
            // Acts only while GMeetingManager.isShowNotice is set and the service is bound and
            // connected. Otherwise the call is ignored.
            if (GMeetingManager.getInstance().isShowNotice && mServiceBound
                && floatVideoWindowService != null) {
                Intent intent = new Intent(context, mActivity.getClass());
                // NEW_TASK is required because the context can be a window or broadcast context
                // rather than an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                floatVideoWindowService.removeFloatView();
                // Runs after startActivity to move an existing task that holds the activity to the
                // front.
                bringActivityToFront(context);
            }
        }
    }

    /**
     * 进入音视频界面进入小窗状态
     */
    public void onMinimize() {
        // The window is asked to show before the permission check, so it is requested even when
        // the permission dialog follows.
        showFloatWindow();
        if (checkPermission(mActivity)) {
            ActivityTracker.getInstance().onWindowMinimized(mActivity);
        } else {
            // 未开启悬浮窗权限, 去开启悬浮窗
            showWindowPermissionTips();
        }
    }

    /**
     * 用户希望从大卡片回到小卡片
     */
    private void minimizeFloatWindow() {
        // Minimizes first, then asks the service to expand its window.
        onMinimize();
        if (floatVideoWindowService != null) {
            floatVideoWindowService.expandWindow();
        }
    }

    public void recyclerAllView() {
        if (floatVideoWindowService != null) {
            floatVideoWindowService.recycleViews();
        }
    }

    /**
     * 添加服务中的管理器到悬浮窗中
     */
    public void addMiddUserToManager(GMVideoUserInfo userInfo) {
        if (floatVideoWindowService != null) {
            floatVideoWindowService.addUser(userInfo);
        } else {
            // Nothing is queued when the service has not connected yet, so this user is not added.
            GMLog.e("mFloatVideoManager =floatVideoWindowService is null");
        }
    }


    /**
     * 添加服务中的管理器到悬浮窗中
     */
    public void addMiddUserToManager(GMVideoUserInfo userInfo, boolean isSelf) {
        // Unlike the one-argument overload, a missing service is ignored without a log.
        if (floatVideoWindowService != null) {
            floatVideoWindowService.onUserLoaded(userInfo, isSelf);
        }
    }

    /**
     * 从服务中的管理器中删除持有的用户
     */
    public void recyclerMiddCloudViewAndCheckFinish(String userId) {
        if (floatVideoWindowService != null) {
            floatVideoWindowService.onUserRemoved(userId);
        }
    }

    public void mediaButtonClick(int locaVideoChange) {
        if (floatVideoWindowService != null) {
            floatVideoWindowService.onControlStateChanged(locaVideoChange);
        }
    }

    public void onUserVideoAvailable(String userId, boolean isAvailable) {
        if (floatVideoWindowService != null) {
            floatVideoWindowService.onUserVideoAvailable(userId, isAvailable);
        }
    }

    public void setMiddleWindowListener(MiddleWindowListener middleWindowListener) {
        this.middleListener = middleWindowListener;
    }

    /**
     * 展示显示计时器
     */
    public void notifyTimer(String callTime) {
        // Timer text is pushed only when the service is both bound and connected.
        if (mServiceBound && floatVideoWindowService != null) {
            floatVideoWindowService.updateTimer(callTime);
        }
    }

    public void defaultOpenCamera() {
        if (floatVideoWindowService != null) {
            floatVideoWindowService.refreshSelfVideo();
        }
    }

    public void showCardList(CardInfo cardInfo) {
        if (floatVideoWindowService != null) {
            floatVideoWindowService.showCard(cardInfo);
        }
    }

    public void showShopCard(GoodsInfo currentGoodInfo) {
        if (floatVideoWindowService != null) {
            floatVideoWindowService.showGoods(currentGoodInfo);
        }
    }

    public void updateMiddStoreID(String storeName, String storeID) {
        if (floatVideoWindowService != null) {
            floatVideoWindowService.setUserInfo(storeName, storeID);
        }
    }

    public void onUserAudioAvailable(String userId, boolean available) {
        if (floatVideoWindowService != null) {
            floatVideoWindowService.onUserAudioChanged(userId, available);
        }
    }

    public void onUserVoiceVolume(Map<String, Integer> volumeSpeaking) {
        if (floatVideoWindowService != null) {
            floatVideoWindowService.updateVoiceLevels(volumeSpeaking);
        }
    }

    public boolean isFloatVideoWindowService() {
        // True as soon as the service has connected, whether or not the window is showing.
        if (floatVideoWindowService != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 悬浮窗权限界面
     */
    public void showWindowPermissionTips() {
        if (mActivity != null) {
            // Records an intent back to this activity's class with ActivityTracker before the
            // dialog opens.
            ActivityTracker.getInstance().setResumeIntent(mActivity, new Intent(mActivity, mActivity.getClass()));
            // Started from the application context, which requires FLAG_ACTIVITY_NEW_TASK.
            Intent intent = new Intent(mActivity.getApplication(), FloatPermissionDialogActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mActivity.startActivity(intent);
        }
    }

    /**
     * 本地广播通信
     */
    private class OperateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // Missing or unknown values fall through every branch and are ignored.
                String operate = intent.getStringExtra("operate");
                if ("onMinimize".equals(operate)) {

                    onMinimize();
                } else if ("onMaximize".equals(operate)) {
                    // isClickMaxBtn is a one-shot flag that is cleared before maximizing. Without
                    // it, the same command minimizes and expands the window instead.
                    if (CardUrlHolder.isClickMaxBtn) {
                        CardUrlHolder.isClickMaxBtn = false;
                        onMaximize(context);
                    } else {
                        minimizeFloatWindow();
                    }
                } else if ("onMiddimize".equals(operate)) {

                    minimizeFloatWindow();
                } else if ("onMaxToSmall".equals(operate)) {
                    // Acts only while GMeetingManager reports the video as linked. Otherwise the
                    // command is dropped.
                    if (GMeetingManager.getInstance().getVideoStatus()) {
                        GMLog.e("onMaxToSmall onItemClick userId:" + CardUrlHolder.maxUserId);
                        // 进入小卡片，通知app目前正在小卡片状态
                        if (middleListener != null) {
                            middleListener.onMaxToSmall();
                        }
                        onMinimize();
                        if (floatVideoWindowService != null) {
                            // Runs after onMinimize, so the window is already requested when the
                            // service is told to show the max user.
                            floatVideoWindowService.showMaxUser();
                        }
                    }
                } else if ("onSmallToMax".equals(operate)) {
                    // 从小卡片到大卡片
                    onMaximize(context);
                }
            }
        }
    }

    /**
     * 注册本地数据窗口通信
     */
    private void registerFloatReceiver() {
        // Registers only with a non-null activity, and the receiver stays registered until
        // onDestroy.
        if (mActivity != null) {
            IntentFilter videoFilter = new IntentFilter(FLOAT_VIDEO_LOCALBROADCAST);
            mFloatVideoBroadcastReceiver = new OperateReceiver();
            LocalBroadcastManager.getInstance(mActivity)
                .registerReceiver(mFloatVideoBroadcastReceiver, videoFilter);
        }
    }


    public void initRtc() {
        if (floatVideoWindowService != null) {
            // Hands the activity to the service to build its RTC view. The call is ignored before
            // the service connects.
            floatVideoWindowService.initRtcView(mActivity);
        }
    }

    /**
     * Receives the window events that the WindowCallback installed in onServiceConnected forwards.
     */
    public interface MiddleWindowListener {

        void onUserSelected(String userId);

        void onMiddleClosed();

        void onMaxToSmall();

        void onMediaButtonClick(int flag);

        void onMiddleEvent(int type, int index, String... args);
    }
}
