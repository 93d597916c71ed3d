package com.cyroza.im.db.dao.message;

import com.cyroza.im.model.entity.XMessage;

import java.util.List;
import java.util.Map;

/**
 * The message table of one conversation kind (XMessageBaseDao picks the implementation by the
 * classify of the group chat type).
 */
public interface MessageDaoWrapper {

    XMessage getLastMessage(String groupId);

    int insertMessage(XMessage message);

    int updateMessage(XMessage message);

    void dropMessageByGroupId(String groupId);

    XMessage queryMessage(String gid, String msgId);

    List<XMessage> listMessagesBySeqId(String groupId, long startSeqId, long endSeqId, long limit);

    long getMaxSeqIdOfMessageTable(String groupId, int sourceType);

    long getUnReadMsgCount(String gid);

    List<XMessage> listMessagesSameSeqId(String gid, long sequence);

    void updateAllSendingMessageToFailed();

    XMessage getPreMessage(XMessage message);

    List<XMessage> listMessagesByStatus(String gid, int nFlag);

    void updateExtraByMsgId(String groupId, String msgId, String extra);

    List<XMessage> listMessagesByKeyWord(String groupId, String keyWord);

    List<XMessage> listMessagesByMsgType(String gid, int msgType);

    void updateAttachUrlByMsgId(String groupId, String msgId, String url);

    void updateAttachStatusByMsgId(String groupId, String msgId, int status);

    int queryUnreadAltStatus(String gid);

    XMessage getFirstUnReadMessage(String gid);

    Map<String, Long> mapAllUnReadCount();

    XMessage getLastUsefulMessage(String gid);

    List<XMessage> listLastAllByTime(String groupId, long time);

    XMessage getMaxTimeByPid(long parentId);

    List<XMessage> getMessageListBeforeSendTime(String gid, long sendTime, long earliestTime, int... msgTypes);

    List<XMessage> getMessageListByGroupIdAndMessageTyes(String groupId, int[] messages);

    List<XMessage> getMessageListBeforeSendTimeByKeyWord(String groupId, String keyWord, long startIndex, long pageSize);

    long getCountByKeyWord(String gid, String keyWord);

    List<XMessage> listMessageByTypeNoFailed(String groupId, int groupChatType, int msgType, int limit, XMessage condition);

    void sendAllReadByGroupId(String gid);

    List<XMessage> listMessagesSameTime(String gid, long seqId);

    int updateReadStatusByReadSeqId(String groupId, int readStatus, long readSeqId);

    void batchUpdateGroupChatTypes(List<String> groups, int type);

    XMessage getCustomerMaxTimeByType();

    List<XMessage> listMessagesByTime(String gid, long startTime, long endTime, long offset);

    List<XMessage> listMessagesBySeqIdUp(String gid, long seqId);

    int updateMessageAttachIsRead(String groupId, String msgId, boolean isReadTrue);

    List<XMessage> listMessagesByTimeNoDelAndHide(String gid, long startTime, long offset, long limit);

    List<XMessage> listMessagesBySeqIdNoDelAndHide(String gid, long startSeqId, long endSeqId, long limit);

    List<XMessage> listMessagesByMsgType(String gid, int msgType, long startTime, long endTime);

    List<XMessage> listMessagesByIds(String groupId, List<String> msgs);
}
