package com.cyroza.rtc.model;

import android.content.Context;

import com.cyroza.rtc.model.impl.MeetingCallingImpl;
import com.cyroza.rtc.model.impl.base.CallModel;
import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.List;

/**
 * 音视频通话的接口类。通话功能相关的接口都在该类中
 *
 */
public abstract class MeetingCalling {

  /**
   * 未知的通话
   */
  public final static int TYPE_UNKNOWN = 0;
  /**
   * 语音通话
   */
  public final static int TYPE_AUDIO_CALL = 1;
  /**
   * 视频通话
   */
  public final static int TYPE_VIDEO_CALL = 2;

  /**
   * A plain static flag shared across the process; nothing in this class reads or writes it.
   */
  public static boolean isOnCalling = false;

  /**
   * Declared volatile so the double-checked lock in sharedInstance sees a fully built instance.
   */
  private volatile static MeetingCalling sTRTCCalling;

  public interface ActionCallBack {
    /**
     * 接口调用成功
     */
    void onSuccess();

    /**
     * 接口调用失败
     *
     * @param errCode 错误码
     * @param errMsg  错误信息
     */
    void onError(int errCode, String errMsg);
  }

  /**
   * 获取MeetingCalling的单例
   *
   * @param context APP的上下文
   *
   * @return MeetingCalling对象
   */
  public static MeetingCalling sharedInstance(Context context) {
    // context is used only on first creation; later calls return the existing instance and ignore
    // the argument.
    if (sTRTCCalling == null) {
      // Locks on MeetingCallingImpl.class, the same lock that destroySharedInstance takes, so
      // creation and teardown cannot interleave.
      synchronized (MeetingCallingImpl.class) {
        if (sTRTCCalling == null) {
          sTRTCCalling = new MeetingCallingImpl(context);
        }
      }
    }
    return sTRTCCalling;
  }

  /**
   * 销毁MeetingCalling的单例
   */
  public static void destroySharedInstance() {
    synchronized (MeetingCallingImpl.class) {
      if (sTRTCCalling != null) {
        // destroy runs before the reference is cleared, and the next sharedInstance call builds a
        // fresh instance with the context it is given then.
        sTRTCCalling.destroy();
        sTRTCCalling = null;
      }
    }
  }

  /**
   * 添加MeetingCalling的监听器
   *
   * @param delegate MeetingCalling的回调
   */
  public abstract void addDelegate(MeetingCallingDelegate delegate);

  /**
   * 移除MeetingCalling的监听器
   *
   * @param delegate MeetingCalling的回调
   */
  public abstract void removeDelegate(MeetingCallingDelegate delegate);

  /**
   * 拨打语音通话或者视频通话
   *
   * @param userId   通话的用户ID，字符串类型
   * @param callType 通话类型
   */
  public abstract void call(String userId, int callType);

  /**
   * 群组通话/呼叫或者添加新用户
   *
   * @param userIdList       通话的用户ID列表，字符串类型
   * @param callType         通话类型
   * @param groupId
   * @param userId           发起人ID
   * @param roomId           房间号码
   */
  public abstract void groupCall(List<String> userIdList, int callType, String groupId, String userId, int roomId);

  /**
   * 被邀请之后接受通话
   *
   * @param model    通话邀请的model
   * @param sponsorId 邀请人ID
   */
  public abstract void accept(CallModel model, String sponsorId);

  /**
   * 被邀请之后拒绝通话
   */
  public abstract void reject();

  /**
   * 取消拨打
   */
  public abstract void hangup();

  /**
   * 主动挂断通话
   */
  public abstract void stopCall();

  /**
   * 打开摄像头
   *
   * @param isFront 是否前置摄像头
   * @param mCloudView
   */
  public abstract void openCamera(boolean isFront, TXCloudVideoView mCloudView);

  public abstract void switchCamera(boolean isFront);
  /**
   * 关闭摄像头
   */
  public abstract void closeCamera();

  public abstract void stopAllRemote();

  /**
   * 本地静音。
   *
   * @param mute
   */
  public abstract void muteLocalAudio(boolean mute);

  /**
   * 设置对特定用户静音 。
   *
   * @param userId
   * @param mute
   */
  public abstract void muteRemoteAudio(String userId, boolean mute);

  /**
   * 对所有远端用户静音。
   *
   * @param mute
   */
  public abstract void muteAllRemoteAudio(boolean mute);

  public abstract void setLocalViewRotation(int rotation);

  public abstract void setRemoteViewRotation(String id, int rotation);

  public abstract void setMicMute(boolean isMute);

  public abstract void setHandsFree(boolean isFree);

  public abstract void openLocalAudio();

  public abstract void stopLocalAudio();

  public abstract void startRemoteView(String userId, TXCloudVideoView mCloudView);

  public abstract void stopRemoteView(String userId);

  /**
   * 美颜管理类接口
   *
   */
  public abstract TXBeautyManager getTXBeautyManager();

  public abstract void destroy();

}
