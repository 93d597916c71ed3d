/*
 * Keeps a meeting alive with a repeating timer that sends a heartbeat carrying the current room
 * and group from GMeetingManager on every second tick, and stops the service if the video never
 * links. onCreate shows the starter's notice when a starter is set and then starts the timer. Each
 * tick runs sendHeartbeat, which shares beatCount with the network callback. onDestroy nulls
 * beatCount and the timer, then clears the room, group and starter fields on GMeetingManager, so
 * ticks or callbacks still in flight do nothing.
 */
package com.cyroza.rtc.ui.floatvideo;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.cyroza.rtc.ActivityTracker;
import com.cyroza.rtc.CameraUtil;
import com.cyroza.rtc.GMeetingManager;
import com.cyroza.rtc.api.bean.MeetingParams;
import com.cyroza.rtc.model.GMVideoUserInfo;
import com.cyroza.rtc.ui.HeartbeatApi;
import com.cyroza.rtc.ui.videolayout.SoundPoolManager;
import com.cyroza.smart.net.NetCallBack;
import com.cyroza.smart.net.RxTimerUtil;
import com.cyroza.smart.utils.GMLog;

import java.util.concurrent.atomic.AtomicInteger;

public class BeatVideoService extends Service {

    private RxTimerUtil heartbeatTimer = new RxTimerUtil();

    /**
     * Starts at 1 and rises only on ticks that have a room and a group. A failed beat lowers it
     * again, and a count of 45 without a linked video ends the service.
     */
    private AtomicInteger beatCount;

    @Override
    public void onCreate() {
        super.onCreate();
        GMLog.d("BeatVideoService!!!!!!!   startForeground():" + System.currentTimeMillis());
        if (GMeetingManager.getInstance().mStarter != null) {
            ActivityTracker.getInstance()
                .showNotice(BeatVideoService.this, 0, GMeetingManager.getInstance().mStarter, true);
            CameraUtil.setEnabled(this, false);
        }
        startHeartbeat();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GMLog.d("BeatVideoService onDestroy \uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01");
        // Nulled first so that a tick or a heartbeat callback still in flight returns without
        // touching it.
        beatCount = null;
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
        GMeetingManager.getInstance().mRoomID = 0;
        GMeetingManager.getInstance().mGroupId = null;
        GMeetingManager.getInstance().mSGroupId = null;
        GMeetingManager.getInstance().mStarter = null;
        GMeetingManager.getInstance().isShowNotice = false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY means the system does not recreate the service after killing it.
        return Service.START_NOT_STICKY;
    }

    void startHeartbeat() {
        // A single params object is reused for every tick, so fields set on an earlier beat stay
        // until they are overwritten.
        final MeetingParams params = new MeetingParams();
        params.setUserId(GMeetingManager.getInstance().getLoginUserInfo().getUid());
        if (beatCount == null) {
            beatCount = new AtomicInteger(1);
        }
        if (heartbeatTimer == null) {
            heartbeatTimer = new RxTimerUtil();
        }
        // The callback receives an elapsed value, which sendHeartbeat takes but never reads.
        heartbeatTimer.interval(1000L, elapsed -> sendHeartbeat(params, elapsed));
    }

    private void sendHeartbeat(MeetingParams params, long elapsed) {
        if (beatCount == null) {
            return;
        }
        // 如果一直连接不上，就需要退出会话
        boolean hasLinked = GMeetingManager.getInstance().getVideoStatus();
        // The count only rises while a room and group are set, so without them this exit never
        // fires. From a start of 1, it takes 44 such ticks with no failures to reach 45.
        if (!hasLinked && beatCount.get() >= 45) {
            GMeetingManager.getInstance().isShowNotice = false;
            ActivityTracker.getInstance().cancelNotice(getApplicationContext());
            SoundPoolManager.getInstance().destroy();
            stopSelf();
            return;
        }
        if (GMeetingManager.getInstance().mRoomID > 0
            && !TextUtils.isEmpty(GMeetingManager.getInstance().mGroupId)) {
            // 每两秒发送一次心跳包
            if (beatCount.incrementAndGet() % 2 == 0) {
                params.setRoomId(GMeetingManager.getInstance().mRoomID);
                params.setGroupId(GMeetingManager.getInstance().mGroupId);
                params.setsGroupId(GMeetingManager.getInstance().mSGroupId);
                params.setGroupType(GMeetingManager.getInstance().mGroupType);
                try {
                    GMVideoUserInfo loginInfo = GMeetingManager.getInstance().getLoginUserInfo();
                    // A workType that does not parse throws. The catch then skips setCaller, so
                    // the caller from an earlier beat is sent again.
                    loginInfo.setUserType(
                        !TextUtils.isEmpty(loginInfo.getWorkType()) ? Integer
                            .parseInt(loginInfo.getWorkType()) : 0);
                    params.setCaller(loginInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                HeartbeatApi.sendHeartbeat(params, new NetCallBack() {
                    @Override
                    public void onSuccess(String tag, int flag, Object obj) {
                        GMLog.d("BeatVideoService 当前时间：" + System.currentTimeMillis() + "  发送2s心跳成功");
                    }

                    @Override
                    public void onFail(String errMsg) {
                        GMLog.d("BeatVideoService 当前时间：" + System.currentTimeMillis() + "  发送2s心跳失败");
                        if (beatCount != null) {
                            // Dropping back to an odd count makes the next tick's increment even.
                            // If this callback arrives before that tick, the beat is retried one
                            // tick later instead of two.
                            beatCount.getAndDecrement();
                        }
                    }
                });
            }
        }
    }
}
