/*
 * Implements every MessageDaoWrapper method as a no-op: lookups return null, counts and update
 * results return 0, and void updates do nothing, whatever arguments are passed. Callers therefore
 * see no stored messages, no unread counts and zero affected rows. One shared instance is created
 * lazily by getInstance, using double-checked locking over a volatile field.
 */
package com.cyroza.im.db.dao.message;

import com.cyroza.im.model.entity.XMessage;

import java.util.List;
import java.util.Map;

/**
 * 不支持数据库消息层, 返回空数据
 */
public class NoSupportMessageDaoImpl implements MessageDaoWrapper {

    /**
     * volatile lets a thread that reads a non-null value here also see a fully constructed object,
     * which the unlocked first check in getInstance relies on.
     */
    private static volatile NoSupportMessageDaoImpl mInstance;

    /**
     * Private so getInstance is the only way to obtain an instance.
     */
    private NoSupportMessageDaoImpl() {
    }

    public static NoSupportMessageDaoImpl getInstance() {
        // Once the instance exists, callers return it without taking the class lock.
        if (mInstance == null) {
            synchronized (NoSupportMessageDaoImpl.class) {
                // Checked again under the lock because another thread may have created the
                // instance between the first check and acquiring the lock.
                if (mInstance == null) {
                    mInstance = new NoSupportMessageDaoImpl();
                }
            }
        }
        return mInstance;
    }

    @Override
    public XMessage getLastMessage(String groupId) {
        // No message is ever found, so callers get null rather than an XMessage.
        return null;
    }

    @Override
    public int insertMessage(XMessage mmessage) {
        // 0 reports that no row was inserted; the message is not stored.
        return 0;
    }

    @Override
    public int updateMessage(XMessage message) {
        return 0;
    }

    @Override
    public void dropMessageByGroupId(String groupId) {

    }

    @Override
    public XMessage queryMessage(String gid, String msgId) {
        return null;
    }

    @Override
    public List<XMessage> listMessagesBySeqId(String groupId, long startSeqId, long endSeqId, long limit) {
        // Returns null, not an empty list, so callers that iterate the result must check for null
        // first.
        return null;
    }

    @Override
    public long getMaxSeqIdOfMessageTable(String groupId, int legacy_gid) {
        // 0 is returned as the highest sequence id for any group and any legacy_gid value.
        return 0;
    }

    @Override
    public long getUnReadMsgCount(String gid) {
        return 0;
    }

    @Override
    public List<XMessage> listMessagesSameSeqId(String gid, long sequence) {
        return null;
    }

    @Override
    public void updateAllSendingMessageToFailed() {

    }

    @Override
    public XMessage getPreMessage(XMessage message) {
        return null;
    }

    @Override
    public List<XMessage> listMessagesByStatus(String gid, int nFlag) {
        return null;
    }

    @Override
    public void updateExtraByMsgId(String groupId, String msgId, String extra) {

    }

    @Override
    public List<XMessage> listMessagesByKeyWord(String groupId, String keyWord) {
        return null;
    }

    @Override
    public List<XMessage> listMessagesByMsgType(String gid, int msgType) {
        return null;
    }

    @Override
    public void updateAttachUrlByMsgId(String localPath, String bigFileUrl, String smallFileUrl) {

    }

    @Override
    public void updateAttachStatusByMsgId(String small_url, String big_url, int attach_status) {

    }

    @Override
    public int queryUnreadAltStatus(String gid) {
        return 0;
    }

    @Override
    public XMessage getFirstUnReadMessage(String gid) {
        return null;
    }

    @Override
    public Map<String, Long> mapAllUnReadCount() {
        // The unread-count map is null, not empty, so lookups on it need a null check.
        return null;
    }

    @Override
    public XMessage getLastUsefulMessage(String gid) {
        return null;
    }

    @Override
    public List<XMessage> listLastAllByTime(String groupId, long time) {
        return null;
    }

    @Override
    public XMessage getMaxTimeByPid(long parentId) {
        return null;
    }

    /**
     * The msgTypes varargs are ignored like every other argument; the result is null for any set
     * of types, including none.
     */
    @Override
    public List<XMessage> getMessageListBeforeSendTime(String gid, long limit, long minSeqId, int... msgTypes) {
        return null;
    }

    @Override
    public List<XMessage> getMessageListByGroupIdAndMessageTyes(String groupId, int[] messages) {
        return null;
    }

    @Override
    public List<XMessage> getMessageListBeforeSendTimeByKeyWord(String params, String keyWord, long limit, long minSeqId) {
        return null;
    }

    @Override
    public long getCountByKeyWord(String gid, String keyWord) {
        return 0;
    }

    @Override
    public List<XMessage> listMessageByTypeNoFailed(String groupId, int maxNum, int msgType, int subType, XMessage lastMsg) {
        return null;
    }

    @Override
    public void sendAllReadByGroupId(String gid) {

    }

    @Override
    public List<XMessage> listMessagesSameTime(String gid, long seqId) {
        return null;
    }

    @Override
    public int updateReadStatusByReadSeqId(String groupId, int nReadStatus, long readSeqId) {
        // 0 tells the caller that no row changed read status.
        return 0;
    }

    @Override
    public void batchUpdateGroupChatTypes(List<String> groups, int type) {

    }

    @Override
    public XMessage getCustomerMaxTimeByType() {
        return null;
    }

    @Override
    public List<XMessage> listMessagesByTime(String gid, long startTime, long endTime, long limit) {
        return null;
    }

    @Override
    public List<XMessage> listMessagesBySeqIdUp(String gid, long seqId) {
        return null;
    }

    @Override
    public int updateMessageAttachIsRead(String groupId, String msgId, boolean isReadTrue) {
        return 0;
    }

    @Override
    public List<XMessage> listMessagesByTimeNoDelAndHide(String gid, long startTime, long endTime, long limit) {
        return null;
    }

    @Override
    public List<XMessage> listMessagesBySeqIdNoDelAndHide(String gid, long startSeqId, long endSeqId, long limit) {
        return null;
    }

    @Override
    public List<XMessage> listMessagesByMsgType(String gid, int msgType, long startTime, long endTime) {
        return null;
    }

    /**
     * Null for any id list, including an empty one.
     */
    @Override
    public List<XMessage> listMessagesByIds(String groupId, List<String> msgs) {
        return null;
    }
}
