package com.cyroza.im.db.dao;

import android.text.TextUtils;

import com.cyroza.im.db.dao.message.CommonMessageDaoImpl;
import com.cyroza.im.db.dao.message.MessageDaoWrapper;
import com.cyroza.im.db.dao.message.NoSupportMessageDaoImpl;
import com.cyroza.im.manager.IMCommonUtils;
import com.cyroza.im.manager.mutils.Logger;
import com.cyroza.im.model.entity.XMessage;

import java.util.List;
import java.util.Map;

/**
 * 业务自支持的SQL Dao
 */
class XMessageBaseDao {
    /**
     * The tag text differs from this class's name.
     */
    private static final String TAG = "CommonMessageDaoImpl";

    /**
     * Message routing also goes through the classify byte derived from groupChatType.
     */
    private static MessageDaoWrapper getMessageDaoWrapper(int groupChatType) {

        byte processClassify = IMCommonUtils.getProcessClassify(groupChatType);

        return getMessageDaoWrapperByClassify(processClassify);
    }


    private static MessageDaoWrapper getMessageDaoWrapperByClassify(byte processClassify) {
        // Classifies 0, 2, 3 and 4 all share the common message dao, unlike conversations, which
        // split 3 and 4. Any other classify logs an error and gets the not-support dao, never
        // null.
        switch (processClassify) {
            case 0:
            case 2:
            case 3:
            case 4:
                return CommonMessageDaoImpl.getInstance();
            default:
                Logger.e("groupChatType is not support");
                return NoSupportMessageDaoImpl.getInstance();
        }
    }

    /**
     * 查询@未读状态
     *
     * @return the result
     */
    static int queryUnreadAltStatus(String groupId, int groupChatType) {
        return getMessageDaoWrapper(groupChatType).queryUnreadAltStatus(groupId);
    }

    /**
     * 查询消息记录
     *
     * @param groupId       the group id
     * @param messageID     the msg id
     * @param groupChatType the group Chat Type
     * @return the message entity
     */
    static XMessage queryMessage(String groupId, String messageID, int groupChatType) {
        return getMessageDaoWrapper(groupChatType).queryMessage(groupId, messageID);
    }

    /**
     * 插入消息记录
     *
     * @param entity the message entity
     * @return the insert result
     */
    static int insertMessage(XMessage entity) {
        // Routing reads the entity's type, so a null entity throws here.
        return getMessageDaoWrapper(entity.getGroupChatType()).insertMessage(entity);
    }

    /**
     * 更新消息记录
     *
     * @param entity the message entity
     * @return the update result
     */
    static int updateMessage(XMessage entity) {
        return getMessageDaoWrapper(entity.getGroupChatType()).updateMessage(entity);
    }

    // region 查询接口

    @Deprecated
    static List<XMessage> listMessagesBySeqId(String groupId, int groupChatType, long beforSeqId, long afterSeqId, long limit) {
        return getMessageDaoWrapper(groupChatType).listMessagesBySeqId(groupId, beforSeqId, afterSeqId, limit);
    }

    /**
     * 根据消息时间查询消息记录
     *
     * @param groupId       the group id
     * @param groupChatType the group Chat Type
     * @param beforeTime    the message time of begin
     * @param afterTime     the message time of end
     * @param limit         the max count
     * @return the list of message Entity
     */
    static List<XMessage> listMessagesByTime(String groupId, int groupChatType, long beforeTime, long afterTime, long limit) {
        return getMessageDaoWrapper(groupChatType).listMessagesByTime(groupId, beforeTime, afterTime, limit);
    }

    /**
     * 根据消息时间查询消息记录 same time
     *
     * @param groupId       the group id
     * @param groupChatType the chat type
     * @param time          the message time
     * @return the list of message Entity
     */
    static List<XMessage> listMessagesSameTime(String groupId, int groupChatType, long time) {
        return getMessageDaoWrapper(groupChatType).listMessagesSameTime(groupId, time);
    }

    /**
     * 根据消息序号查询消息记录 same seqId
     *
     * @param groupId       the group id
     * @param groupChatType the chat type
     * @param seqId         the message seqId
     * @return the list of message Entity
     */
    @Deprecated
    static List<XMessage> listMessagesSameSeqId(String groupId, int groupChatType, long seqId) {
        return getMessageDaoWrapper(groupChatType).listMessagesSameSeqId(groupId, seqId);
    }


    /**
     * 刷新消息的groupChatType（注意：批量修改的消息，groupId与groupChatType是一一对应的）
     *
     * @param groupIds      待更新的会话实体groupId list
     * @param groupChatType 用于批量更新的groupChatType
     */
    static void batchUpdateGroupChatTypes(List<String> groupIds, int groupChatType) {
        getMessageDaoWrapper(groupChatType).batchUpdateGroupChatTypes(groupIds, groupChatType);
    }

    // endregion

    // region 查询接口 NoDel

    @Deprecated
    static List<XMessage> listMessagesBySeqIdNoDelAndHide(String groupId, int groupChatType, long beforSeqId, long afterSeqId, long limit) {
        return getMessageDaoWrapper(groupChatType).listMessagesBySeqIdNoDelAndHide(groupId, beforSeqId, afterSeqId, limit);
    }

    /**
     * 查询messages
     *
     * @param groupId       groupId
     * @param groupChatType groupChatType
     * @param beforeTime    beforeTime
     * @param afterTime     afterTime
     * @param limit         limit
     * @return the list of message entity
     */
    static List<XMessage> listMessagesByTimeNoDelAndHide(String groupId, int groupChatType, long beforeTime, long afterTime, long limit) {
        return getMessageDaoWrapper(groupChatType).listMessagesByTimeNoDelAndHide(groupId, beforeTime, afterTime, limit);
    }

    /**
     * 查询对应消息分类的消息
     *
     * @param groupId  groupID
     * @param groupChatType groupChatType
     * @param msgTypes 要查询的消息分类
     * @return the list of message entity
     */
    static List<XMessage> listMessagesByMsgType(String groupId, int groupChatType, int msgTypes) {
        return getMessageDaoWrapper(groupChatType).listMessagesByMsgType(groupId, msgTypes);
    }

    /**
     * 根据关键字查询消息
     *
     * @param groupId 群id
     * @param keyWord 关键字
     * @return list
     */
    static List<XMessage> listMessagesByKeyWord(String groupId, byte groupChatTypeClassify, String keyWord) {
        // These keyword queries take a classify byte directly instead of a groupChatType.
        return getMessageDaoWrapperByClassify(groupChatTypeClassify).listMessagesByKeyWord(groupId, keyWord);
    }

    /**
     * 根据关键字分页查询关键字之前的消息
     *
     * @param groupId    群id
     * @param keyWord    关键字
     * @param startIndex 分页上一页的消息总数
     * @param pageSize   每页查询总数
     * @return list
     */
    static List<XMessage> getMessageListBeforeSendTimeByKeyWord(String groupId, byte groupChatTypeClassify, String keyWord, long startIndex, long pageSize) {
        return getMessageDaoWrapperByClassify(groupChatTypeClassify).getMessageListBeforeSendTimeByKeyWord(groupId, keyWord, startIndex, pageSize);
    }

    /**
     * 根据关键字查询消息的总数量
     *
     * @param groupId 群id
     * @param keyWord 关键字
     * @return 消息总数量
     */
    static long getCountByKeyWord(String groupId, int groupChatType, String keyWord) {
        return getMessageDaoWrapper(groupChatType).getCountByKeyWord(groupId, keyWord);
    }


    /**
     * 查询指定消息分类在时间段内的消息
     *
     * @param groupId    groupId
     * @param mGroupChatType group Chat Type
     * @param msgType    要查询的消息分类
     * @param beforTime  beforTime
     * @param afterTime  afterTime
     * @return the list of message entity
     */
    static List<XMessage> listMessagesByMsgType(String groupId, int mGroupChatType, int msgType, long beforTime, long afterTime) {
        return getMessageDaoWrapper(mGroupChatType).listMessagesByMsgType(groupId, msgType, beforTime, afterTime);
    }


    public static List<XMessage> getMessageListByGroupIdAndMessageTyes(String groupId, int mGroupChatType, int[] msgTypes) {
        return getMessageDaoWrapper(mGroupChatType).getMessageListByGroupIdAndMessageTyes(groupId, msgTypes);
    }


    // endregion

    /**
     * 根据消息状态查询消息记录
     *
     * @param groupId        groupId
     * @param mGroupChatType 群类型
     * @param status         消息状态
     * @return the list of message entity
     */
    static List<XMessage> listMessagesByStatus(String groupId, int mGroupChatType, int status) {
        return getMessageDaoWrapper(mGroupChatType).listMessagesByStatus(groupId, status);
    }

    /**
     * 更新语音或者视频的 Attach 的 读取状态
     *
     * @param groupId     GroupId
     * @param groupChatType 群类型
     * @param attachId    AttachId
     * @param status      阅读状态
     * @return int
     */
    static int updateMessageAttachIsRead(String groupId, int groupChatType, String attachId, boolean status) {
        return getMessageDaoWrapper(groupChatType).updateMessageAttachIsRead(groupId, attachId, status);
    }

    static void updateExtraByMsgId(String groupId, int groupChatType, String msgId, String extra) {
        getMessageDaoWrapper(groupChatType).updateExtraByMsgId(groupId, msgId, extra);
    }

    /**
     * 获取查询当前消息之前的消息
     *
     * @param entity 数据源对象
     * @return 数据源对象
     */
    static XMessage getPreMessage(XMessage entity) {
        return getMessageDaoWrapper(entity.getGroupChatType()).getPreMessage(entity);

    }

    /**
     * 获取当前群的最后一条消息
     *
     * @param groupId       群 Id
     * @param groupChatType 群类型
     * @return 消息对象
     */
    static XMessage getLastMessage(String groupId, int groupChatType) {
        // An empty or null groupId returns null without a database query.
        if (TextUtils.isEmpty(groupId)) {
            return null;
        }
        return getMessageDaoWrapper(groupChatType).getLastMessage(groupId);
    }

    static XMessage getLastUsefulMessage(String groupId, int groupChatType) {
        return getMessageDaoWrapper(groupChatType).getLastUsefulMessage(groupId);
    }

    /**
     * 获取消息时间戳最大的消息
     *
     * @param pid 过滤条件Pid
     * @return the message with the max timestamp
     */
    static XMessage getMaxTimeByPid(long pid, int groupChatType) {
        return getMessageDaoWrapper(groupChatType).getMaxTimeByPid(pid);
    }

    /**
     * 获取客服类型中最大SessionId来区分同一个客服组不同分配
     *
     * @return XMessage
     */
    static XMessage getCustomerMaxTimeByGroupType() {
        // The constant 3000 is passed as a groupChatType only to pick the dao for the customer
        // query.
        return getMessageDaoWrapper(3000).getCustomerMaxTimeByType();
    }

    /**
     * 更新消息的 ReadStatus 状态
     *
     * @param groupId       groupId
     * @param groupChatType 群类型
     * @param status        消息状态
     * @param sendTime      更新的消息的时间戳
     */
    static int updateReadStatusByReadSeqId(String groupId, int groupChatType, int status, long sendTime) {
        return getMessageDaoWrapper(groupChatType).updateReadStatusByReadSeqId(groupId, status, sendTime);
    }

    /**
     * 清除一个群的所有聊天记录
     *
     * @param groupId       the group id
     * @param groupChatType 群类型
     */
    static void dropMessageByGroupId(String groupId, int groupChatType) {
        getMessageDaoWrapper(groupChatType).dropMessageByGroupId(groupId);
    }

    /**
     * 将全表所有发送中、下载中和上传中的消息更新为发送失败
     */
    static void updateAllSendingMessageToFailed(byte groupChatTypeClassify) {
        // This acts on the whole table for the dao of the given classify. Since classifies 0, 2, 3
        // and 4 share one dao, they reach the same implementation.
        getMessageDaoWrapperByClassify(groupChatTypeClassify).updateAllSendingMessageToFailed();
    }

    /**
     * 更新群的所有消息为阅读状态
     * @param groupId       群 Id
     * @param groupChatType 群类型
     */
    static void sendAllReadByGroupId(String groupId, int groupChatType) {
        getMessageDaoWrapper(groupChatType).sendAllReadByGroupId(groupId);
    }

    /**
     * 查询全部的未读消息数量
     *
     * @return 过滤完的全部未读消息
     */
    static Map<String, Long> mapAllUnReadCount(byte groupChatTypeClassify) {
        return getMessageDaoWrapperByClassify(groupChatTypeClassify).mapAllUnReadCount();
    }

    /**
     * 根据 GroupId 查询未读消息数量
     *
     * @param groupId GroupId
     * @return long
     */
    static long getUnReadMsgCount(String groupId, int mGroupChatType) {
        return getMessageDaoWrapper(mGroupChatType).getUnReadMsgCount(groupId);
    }

    /**
     * 根据attachId跟新attach的下载url
     *
     * @param attachId    Attach的Id
     * @param groupChatType 群类型
     * @param groupId     groupId
     * @param url         Attach的下载Url
     */
    static void updateAttachUrlByMsgId(String attachId, int groupChatType, String groupId, String url) {
        getMessageDaoWrapper(groupChatType).updateAttachUrlByMsgId(attachId, groupId, url);
    }

    /**
     * 更新 Attach 的下载状态
     *
     * @param attachId    Attach的Id
     * @param groupChatType 群类型
     * @param groupId     groupId
     * @param status      需要跟新到的状态
     */
    static void updateAttachStatusByMsgId(String attachId, int groupChatType, String groupId, int status) {
        getMessageDaoWrapper(groupChatType).updateAttachStatusByMsgId(attachId, groupId, status);
    }

    /**
     * 根据 Conversation 的类型查询该类型对应的最大Seqnum 号
     *
     * @param groupId 会话对应的 ID
     */
    static long getMaxSeqIdOfMessageTable(String groupId, int mGroupChatType, int sendSelf) {
        return getMessageDaoWrapper(mGroupChatType).getMaxSeqIdOfMessageTable(groupId, sendSelf);
    }


    static List<XMessage> listMessagesByIds(String groupId, int mGroupChatType, List<String> messageIds) {
        return getMessageDaoWrapper(mGroupChatType).listMessagesByIds(groupId, messageIds);
    }

    /**
     * 根据 Conversation的ID 查询第一条未读信息
     * @return the XMessage
     */
    static XMessage getFirstUnReadMessage(String groupId, int mGroupChatType) {
        return getMessageDaoWrapper(mGroupChatType).getFirstUnReadMessage(groupId);
    }

    /**
     * 查询群会话里一定时间前的消息
     *
     * @param groupId       群 Id
     * @param groupChatType 群类型
     * @param beforeTime    时间条件
     * @return 消息对象列表
     */
    static List<XMessage> listLastAllByTime(String groupId, int groupChatType, long beforeTime) {
        return getMessageDaoWrapper(groupChatType).listLastAllByTime(groupId, beforeTime);
    }

    /**
     * 根据会话ID查询对应消息分类下的指定数量的消息，查询不包含自己发送失败的消息
     *
     * @param groupId       群 Id
     * @param groupChatType 群类型
     * @param msgType       消息分类
     * @param limit         限定的数量
     * @param msgCondition  查询条件
     *
     * @return 消息对象列表
     */
    static List<XMessage> listMessageByTypeNoFailed(String groupId, int groupChatType, int msgType, int limit, XMessage msgCondition) {
        // groupChatType is passed on again here, unlike the sibling methods, which pass only
        // groupId.
        return getMessageDaoWrapper(groupChatType).listMessageByTypeNoFailed(groupId, groupChatType, msgType, limit, msgCondition);
    }

    /**
     * 根据会话ID查询从某一个时间段之前的消息
     *
     * @param groupId       群 Id
     * @param groupChatType 群类型
     * @param sendTime      从该时间开始向前
     * @param earliestTime  最早时间
     * @param msgTypes       消息种类（可多选）
     * @return the list of message Entity
     */
    static List<XMessage> getMessageListBeforeSendTime(String groupId, int groupChatType,
                                                              long sendTime, long earliestTime, int... msgTypes) {
        return getMessageDaoWrapper(groupChatType).getMessageListBeforeSendTime(groupId, sendTime, earliestTime, msgTypes);
    }
}
