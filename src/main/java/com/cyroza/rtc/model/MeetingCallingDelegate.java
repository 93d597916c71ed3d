package com.cyroza.rtc.model;

import java.util.List;
import java.util.Map;

/**
 * Listener registered through MeetingCalling.addDelegate. Users are identified by string ids,
 * while onExitRoom takes a numeric room id.
 */
public interface MeetingCallingDelegate {
    /**
     * 有用户接听了通话
     * @param userId 接听用户的ID
     */
    void onUserEnter(String userId);
    /**
     * 有用户离开了通话
     * @param userId 离开用户的ID
     */
    void onUserLeave(String userId);
    /**
     * 有用户拒绝了通话
     * @param userId 拒绝用户的ID
     */
    void onReject(String userId);
    /**
     * 通话过程中有用户超时无响应
     * @param userId 无响应用户的ID
     */
    void onNoResp(String userId);
    /**
     * 通话过程中有用户占线
     * @param userId 占线用户的ID
     */
    void onLineBusy(String userId);
    /**
     * 通话被取消
     */
    void onCallingCancel();
    /**
     * 通话超时未接听
     */
    void onCallingTimeout();
    /**
     * 通话错误
     * @param errCode 错误码
     * @param errMsg  错误信息
     */
    void onError(int errCode, String errMsg);
    /**
     * 收到通话邀请
     * @param sponsor 主叫用户ID
     * @param userIdList 被叫用户ID列表
     * @param isFromGroup 是否为群聊邀请
     * @param callType 通话类型
     */
    void onInvited(String sponsor, List<String> userIdList, boolean isFromGroup, int callType);
    /**
     * 有用户的通话音量更新
     * @param volumeMap userId 对应的音量大小
     */
    void onUserVoiceVolume(Map<String, Integer> volumeMap);
    /**
     * 有用户的视频可用状态
     * @param userId 对端用户ID
     * @param available 是否可以使用
     */
    void onUserVideoAvailable(String userId, boolean available);
    /**
     * 有用户的音频部分可用状态
     * @param userId 对端用户ID
     * @param available 是否可以使用
     */
    void onUserAudioAvailable(String userId, boolean available);


    /**
     * 群组通话邀请剩余用户列表
     * @param userIdsList
     */
    void onGroupCallInviteeListUpdate(List<String> userIdsList);

    /**
     * roomId is an int here, the same type as roomId in MeetingParams and MeetingResp.
     */
    void onExitRoom(int roomId);

    void onCallEnd();
}
