/*
 * Gives the app one entry point to the per-user IM database. A lazily created singleton picks
 * which database file is open, then routes message, conversation, sequence-report, key/value and
 * download-progress work to the static XMessageBaseDao, XReadSeqDao, XDataDao and XDownLoadInfoDao
 * helpers and to the ConversationBaseDao singleton. Most methods only reject null or empty ids and
 * forward the call. The save-or-update methods first query the stored row, then either insert or
 * merge into that row. The five synchronized methods share the instance lock, so a database switch
 * cannot fall inside a message save's query-then-write.
 */
package com.cyroza.im.db.dao;

import android.text.TextUtils;

import com.cyroza.im.cache.PreferenceCache;
import com.cyroza.im.constants.IMConstants;
import com.cyroza.im.constants.ProgressState;
import com.cyroza.im.db.DatabaseHelper;
import com.cyroza.im.manager.IMCommonUtils;
import com.cyroza.im.manager.mutils.Logger;
import com.cyroza.im.model.entity.CommonConversation;
import com.cyroza.im.model.entity.Conversation;
import com.cyroza.im.model.entity.CusConversation;
import com.cyroza.im.model.entity.SubConversation;
import com.cyroza.im.model.entity.XMessage;
import com.cyroza.im.model.inner.XData;
import com.cyroza.im.model.inner.XDownLoadInfo;
import com.cyroza.im.model.inner.XReportSeq;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Singleton entry point that callers reach through get(); the private constructor keeps other code
 * from creating a second instance.
 */
public class DataBaseDao {

    /**
     * Declared volatile so that threads skipping the synchronized block in get() still see a fully
     * built instance.
     */
    private volatile static DataBaseDao instance;

    private DataBaseDao() {
    }

    public static DataBaseDao get() {
        // The first check avoids taking the class lock once the instance exists. The second check,
        // inside the lock, stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (DataBaseDao.class) {
                if (instance == null) {
                    instance = new DataBaseDao();
                }
            }
        }
        return instance;
    }

    /**
     * Builds the database name from the cached IM user id. For uid 1234 the name is im_1234, and a
     * uid of 0 or below falls back to im_0 so a database is still opened. It holds the same
     * instance lock as the message save methods, and the nested call is allowed because Java locks
     * are reentrant.
     */
    synchronized public void initUserDB() {
        // 进到这里之前需要有用户信息
        long uid = PreferenceCache.getInstance().getImUid();
        if (uid <= 0) {
            Logger.e("init  default im_0 db because uid <= 0 ");
            uid = 0;
        }
        get().changeMessageDB("im_" + uid);
    }

    /**
     * Hands the switch to DatabaseHelper with false as the second argument. Being private, every
     * switch goes through the naming rule in initUserDB.
     */
    synchronized private void changeMessageDB(String dbName) {
        Logger.d("changeDb " + dbName);
        DatabaseHelper.changeDb(dbName, false);
    }

    /**
     * 保存或更新红包消息
     *
     * @param message 红包消息
     */
    synchronized public void saveOrUpdateREDENVEL(XMessage message) {
        // Messages without a group id are dropped silently, because the lookup key needs group id,
        // message id and chat type.
        if (message == null || TextUtils.isEmpty(message.getGroupId())) {
            return;
        }
        // When a stored row exists, the merge depends on whether it already holds red-envelope
        // data. If it does, the incoming message only refreshes body (when non-empty), send time
        // and sequence id, and sets status to success. If it does not, only the red-envelope
        // string and extra are copied onto it. In both cases the stored object, with its own
        // primary key, is written back.
        XMessage oldMsg = XMessageBaseDao.queryMessage(message.getGroupId(), message.getMsgId(),
                message.getGroupChatType());
        if (oldMsg != null) {
            if (!TextUtils.isEmpty(oldMsg.getRedEnvelopesMsgStr())) {
                // An empty incoming body is not allowed to blank out the stored body.
                if (!TextUtils.isEmpty(message.getMsgBody())) {
                    oldMsg.setMsgBody(message.getMsgBody());
                }
                oldMsg.setSendTime(message.getSendTime());
                oldMsg.setMsgSeqId(message.getMsgSeqId());
                oldMsg.setStatus(IMConstants.Message.Status.STATUS_SUCCESS);
            } else {
                oldMsg.setRedEnvelopesMsgStr(message.getRedEnvelopesMsgStr());
                oldMsg.setExtra(message.getExtra());
            }
            XMessageBaseDao.updateMessage(oldMsg);
        } else {
            // With no stored copy, the incoming message is inserted as it is.
            XMessageBaseDao.insertMessage(message);
        }

    }

    /**
     * 保存或更新消息
     * 如果数据库已存在，再更新它；如果不存在，则新保存。
     *
     * @param message 消息
     * @return -1:消息或群ID为空, 0:插入成功, 1:更新成功
     */
    synchronized public int saveOrUpdateMessage(XMessage message) {
        if (message == null || TextUtils.isEmpty(message.getGroupId())) {
            return -1;
        }
        // Lookup key is group id plus message id plus chat type, so the same message id in another
        // group or chat type counts as a different message and is inserted.
        XMessage oldMsg = XMessageBaseDao.queryMessage(message.getGroupId(), message.getMsgId(),
                message.getGroupChatType());
        // The insert or update decision is a separate query followed by a write; the lock keeps
        // two concurrent saves of the same message (a push and a pull) from both inserting.
        if (oldMsg == null) {
            XMessageBaseDao.insertMessage(message);
            return 0;
        } else {
            //如果数据库存在，判断数据库的状态
            updateMessageStatusByDB(message, oldMsg);
            //更新消息
            XMessageBaseDao.updateMessage(message);
            // By this point the incoming message has replaced the stored row.
            // updateMessageStatusByDB first copied the stored primary key, read flag, delete flag,
            // file path and attachment state into it; without that merge the update would lose
            // this local state.
            return 1;
        }
    }

    /**
     * 消息不存在，则插入；存在则不处理
     *
     * @param message 消息
     * @return -1:消息或群ID为空, 0:插入成功, 1已存在
     */
    synchronized public int insertMessageIfNotExist(XMessage message) {
        // Unlike saveOrUpdateMessage, an existing row is never touched, so a repeated copy of a
        // message cannot overwrite its local read or delete state.
        if (message == null || TextUtils.isEmpty(message.getGroupId())) {
            return -1;
        }
        XMessage oldMsg = XMessageBaseDao.queryMessage(message.getGroupId(), message.getMsgId(),
                message.getGroupChatType());
        if (oldMsg == null) {
            XMessageBaseDao.insertMessage(message);
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * 根据数据库的记录情况看，更新message的参数，这里的oldMsg是老的消息，message是新消息
     *
     * @param message 新消息
     * @param oldMsg  老消息
     */
    private void updateMessageStatusByDB(XMessage message, XMessage oldMsg) {
        //音频消息
        message.setAttachIsRead(oldMsg.getAttachIsRead());
        //状态
        int oldMsgStatus = oldMsg.getStatus();
        // A stored status of -4 is written to the new message as STATUS_HASREAD; any other stored
        // status leaves the incoming status unchanged. The attach-is-read flag above is always
        // taken from the stored row, whatever the incoming value.
        if (oldMsgStatus == -4) {
            message.setStatus(IMConstants.Message.Status.STATUS_HASREAD);
        }
        //数据库已删除，就设置为删除
        if (oldMsg.isDelete()) {
            // Deletion is only carried forward: a stored deleted flag wins, while a stored
            // non-deleted row leaves the incoming flag as it is.
            message.setDelete(oldMsg.isDelete());
        }
        //文件地址
        if (TextUtils.isEmpty(message.getOriginalPath())) {
            // Keeps the stored path whenever the incoming path is null or empty; a non-empty
            // incoming path replaces it.
            message.setOriginalPath(oldMsg.getOriginalPath());
        }
        //附件状态
        if (message.getAttachStatus() == ProgressState.INIT.ordinal()) {
            // An incoming attachment status equal to the ordinal of ProgressState.INIT is treated
            // as unknown, so the stored progress is kept; any other value replaces it.
            message.setAttachStatus(oldMsg.getAttachStatus());
        }
        // Copying the primary key points the following updateMessage at the existing row.
        message.setPK(oldMsg.getPK());
    }

    /**
     * 更新群初始化信息
     *
     * @param conv 群
     */
    public void updateGroupInitSeqId(Conversation conv) {
        // Null conversations are ignored. This method and the two seq update methods below leave
        // the actual write to ConversationBaseDao.
        if (conv == null) {
            return;
        }
        ConversationBaseDao.getInstance().updateGroupInitSeqId(conv);
    }

    /**
     * 更新群收消息sequence
     *
     * @param conv 群
     */
    public void updateGroupReceiveSeqId(Conversation conv) {
        if (conv == null) {
            return;
        }
        ConversationBaseDao.getInstance().updateGroupReceiveSeqId(conv);
    }

    /**
     * 更新群已读sequence
     *
     * @param conv 群
     */
    public void updateGroupReadSeqId(Conversation conv) {
        if (conv == null) {
            return;
        }
        ConversationBaseDao.getInstance().updateGroupReadSeqId(conv);
    }

    /**
     * 查询群聊*不包括被删除*隐藏掉某些消息类型*的消息
     *
     * @param groupId      群ID
     * @param groupChatType 房间类型 是否M群聊消息
     * @param seqId        开始seqId
     * @param pageCount    每页数据量
     * @param roleType     查看消息的角色（可见角色）
     * @return 消息列表
     */
    public List<XMessage> listMessagesBySeqIdNoDelAndHide(String groupId, int groupChatType,
            long seqId, int pageCount, int roleType) {

        // Plain pass-through: group id, seqId and page size are not checked here, unlike
        // listMessagesSameSeqId below.
        return XMessageBaseDao.listMessagesBySeqIdNoDelAndHide(groupId,
                groupChatType, seqId, pageCount, roleType);
    }

    /**
     * 查询群聊*不包括被删除*隐藏掉某些消息类型*的消息
     *
     * @param groupId      群ID
     * @param groupChatType 房间类型 是否M群聊消息
     * @param time         开始时间
     * @param pageCount    每页数据量
     * @param roleType     查看消息的角色（可见角色）
     * @return 消息列表
     */
    public List<XMessage> listMessagesByTimeNoDelAndHide(String groupId, int groupChatType,
            long time, long pageCount, long roleType) {
        // Page size and role type are long here, while the seq-based variant takes int; both are
        // handed to XMessageBaseDao unchanged.
        return XMessageBaseDao.listMessagesByTimeNoDelAndHide(groupId,
                groupChatType, time, pageCount, roleType);
    }

    /**
     * 列出相同seqId的聊天记录
     *
     * @param groupId      房间ID
     * @param groupChatType 是否M群聊
     * @param seqId        开始seqId
     * @return 消息列表
     */
    public List<XMessage> listMessagesSameSeqId(String groupId, int groupChatType, long seqId) {
        // Returns null, not an empty list, for an empty group id or a negative seqId, so callers
        // must null-check. A seqId of 0 is accepted.
        if (TextUtils.isEmpty(groupId)) {
            return null;
        }
        if (seqId < 0) {
            return null;
        }
        return XMessageBaseDao.listMessagesSameSeqId(groupId, groupChatType, seqId);
    }

    /**
     * 列出相同send_time的聊天记录
     *
     * @param groupId      房间ID
     * @param groupChatType 是否M群聊
     * @param sendTime     开始sendTime
     * @return 消息列表
     */
    public List<XMessage> listMessagesSameTime(String groupId, int groupChatType, long sendTime) {
        return XMessageBaseDao.listMessagesSameTime(groupId, groupChatType, sendTime);
    }

    /**
     * 根据SequenceId加载聊天记录
     *
     * @param groupId      群id
     * @param groupChatType 是否是M群会话
     * @param seqId        开始seqID
     * @param last         list是否是按时间从小到大排序   是，按照seq_id desc排  ，否，按照seq_id asc排    0:按照seq_id asc排, 1:seq_id desc排
     * @param pageCount    每页数据量
     * @return 消息列表
     */
    public List<XMessage> listMessagesBySeqId(String groupId, int groupChatType, long seqId,
            long last, long pageCount) {
        // The last flag picks the order given in the parameter note, 0 for ascending seq_id and 1
        // for descending; the value is not validated here.
        return XMessageBaseDao.listMessagesBySeqId(groupId, groupChatType,
                seqId, last, pageCount);
    }

    /**
     * 列出聊天记录
     *
     * @param groupId      群ID
     * @param groupChatType 是否M群聊消息
     * @param time         开始SendTime
     * @param last         list是否是按时间从小到大排序
     * @param pageCount    每页数据量
     * @return 消息列表
     */
    public List<XMessage> listMessagesByTime(String groupId, int groupChatType, long time,
            long last, long pageCount) {
        return XMessageBaseDao.listMessagesByTime(groupId, groupChatType,
                time, last, pageCount);
    }

    public long getUnReadMsgCount(String groupId, int groupChatType) {
        // An empty group id yields 0 unread without running a query.
        if (TextUtils.isEmpty(groupId)) {
            return 0;
        }
        return XMessageBaseDao.getUnReadMsgCount(groupId, groupChatType);
    }

    /**
     * Takes only a classify byte. The map of string keys to counts comes straight from
     * XMessageBaseDao.mapAllUnReadCount.
     */
    public Map<String, Long> mapUnReadMsgCountByGrpIdList(byte classify) {
        return XMessageBaseDao.mapAllUnReadCount(classify);
    }

    public List<XMessage> listPicsByGroupID(String groupId, int groupChatType) {
        // An empty group id returns null here. For the same case, listAttachMessageByGroupId and
        // getMessageListByGroupIdAndMessageTyes return an empty list.
        if (TextUtils.isEmpty(groupId)) {
            return null;
        }
        // 3: 图片消息
        return XMessageBaseDao.listMessagesByMsgType(groupId, groupChatType, 3);
    }

    /**
     * 加载具备附件信息的二进制数据的消息
     */
    public List<XMessage> listAttachMessageByGroupId(String groupId, int groupChatType,
            int msgType, long startTime, long endTime) {
        // Adds a startTime/endTime window to the type filter. The bounds pass through without
        // checking that startTime is not after endTime.
        if (TextUtils.isEmpty(groupId)) {
            return new ArrayList<>();
        } else {
            return XMessageBaseDao.listMessagesByMsgType(groupId, groupChatType,
                    msgType, startTime, endTime);
        }
    }

    public List<XMessage> getMessageListByGroupIdAndMessageTyes(String groupId, int groupChatType,
            int[] chatTypes) {
        if (TextUtils.isEmpty(groupId)) {
            return new ArrayList<>();
        } else {
            return XMessageBaseDao.getMessageListByGroupIdAndMessageTyes(groupId,
                    groupChatType, chatTypes);
        }
    }

    /**
     * 向前加载
     *
     * @param groupId        群跟id
     * @param groupChatType  是否是M群，0：否，1：是
     * @param sendTime       从速度时间开始
     * @param earliestTime   最早时间
     * @param filterMsgTypes 过滤展示的消息类型
     * @return 消息列表
     */
    public List<XMessage> getMessageListBeforeSendTime(String groupId, int groupChatType,
            long sendTime, long earliestTime, int... filterMsgTypes) {
        // filterMsgTypes is varargs, so a caller passing no types sends an empty array, not null.
        return XMessageBaseDao.getMessageListBeforeSendTime(
                groupId, groupChatType, sendTime, earliestTime, filterMsgTypes);
    }

    /**
     * 根据消息状态列出聊天记录
     *
     * @param groupId      房间ID
     * @param groupChatType 是否M群聊
     * @param status       消息状态
     * @return 消息列表
     */
    public List<XMessage> listMessagesByStatus(String groupId, int groupChatType, int status) {
        return XMessageBaseDao.listMessagesByStatus(groupId,
                groupChatType, status);
    }

    /**
     * 查询消息
     *
     * @param groupId      群id
     * @param classify     属于哪个会话，0，相关会话，1，订单，2，产品
     * @param keyWord      消息关键词
     * @return 聊天记录
     */
    public List<XMessage> listMessageByKeyWord(String groupId, byte classify, String keyWord) {
        // Both a group id and a keyword are required; if either is missing the result is an empty
        // list, not null.
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(keyWord)) {
            return new ArrayList<>();
        }
        return XMessageBaseDao.listMessagesByKeyWord(groupId, classify, keyWord);
    }

    /**
     * 获取关键字结果的从第一条到当前操作条之间的结果
     *
     * @param groupId   群id
     * @param classify  会话类型  0：相关会话，1：订单，2：产品
     * @param sendTime  从速度时间开始
     * @param keyWord   关键字
     * @param firstTime 第一个筛选出来的sendtime
     * @return 消息
     */
    public List<XMessage> getMessageListBeforeSendTimeByKeyWord(String groupId, byte classify,
            String keyWord, long sendTime, long firstTime) {
        // No empty checks here, unlike listMessageByKeyWord and getCountByKeyWord. The keyword
        // range is bounded by firstTime and sendTime.
        return XMessageBaseDao.getMessageListBeforeSendTimeByKeyWord(groupId, classify, keyWord,
                sendTime, firstTime);
    }

    /**
     * 获取查询结果总数
     *
     * @param groupId     群id
     * @param classify    所属消息类型
     * @param searchWords 关键字
     * @return 查询结果总数
     */
    public long getCountByKeyWord(String groupId, int classify, String searchWords) {
        // Returns 0 when the group id or the search words are missing, which matches the empty
        // list listMessageByKeyWord returns for the same input.
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(searchWords)) {
            return 0;
        }
        return XMessageBaseDao.getCountByKeyWord(groupId, classify, searchWords);
    }

    /**
     * 更新音频消息已读
     *
     * @param groupId      群id
     * @param classify     所属会话
     * @param msgId        消息id
     * @param attachIsRead 是否已读
     * @return 是否成功
     */
    public int updateMessageAttachIsRead(String groupId, int classify, String msgId,
            boolean attachIsRead) {
        return XMessageBaseDao.updateMessageAttachIsRead(groupId, classify, msgId, attachIsRead);
    }

    public void updateExtraByMsgId(String groupId, int groupChatType, String msgId, String extra) {
        XMessageBaseDao.updateExtraByMsgId(groupId, groupChatType, msgId, extra);
    }

    /**
     * 更新会话已读数据库状态
     *
     * @param conv 需要更新的会话
     * @return 是否成功
     */
    public int updateMessageReadStatusByReadSeqId(Conversation conv) {
        // Returns the number of rows updated. It returns 0 for null input, for an empty group id
        // and for any conversation type other than the three handled below.
        if (conv == null || TextUtils.isEmpty(conv.getGroupId())) {
            return 0;
        }
        if (conv instanceof CommonConversation) {
            CommonConversation con = (CommonConversation) conv;
            return XMessageBaseDao
                    .updateReadStatusByReadSeqId(con.getGroupId(), con.getGroupChatType(),
                            0, con.getReadSeq());
        } else if (conv instanceof SubConversation) {
            SubConversation con = (SubConversation) conv;
            // Sub-conversations keep two read sequence ids, sent with 0 and with 1 as the third
            // argument. Both are applied and the counts summed, so 3 rows plus 2 rows returns 5.
            return XMessageBaseDao
                    .updateReadStatusByReadSeqId(con.getGroupId(), con.getGroupChatType(),
                            0, con.getReadMsgSeqId()) +
                    XMessageBaseDao.updateReadStatusByReadSeqId(con.getGroupId(),
                            con.getGroupChatType(), 1,
                            con.getReadArtSeqId());
        } else if (conv instanceof CusConversation) {
            CusConversation con = (CusConversation) conv;
            // Customer conversations read their sequence through getReadseqid, a getter spelled
            // differently from the other two classes.
            return XMessageBaseDao
                    .updateReadStatusByReadSeqId(con.getGroupId(), con.getGroupChatType(),
                            0, con.getReadseqid());
        }
        return 0;
    }

    /**
     * 更新群seqID
     *
     * @param conv 群更新数据
     */
    public void updateGroupSeqID(Conversation conv) {
        if (conv == null) {
            return;
        }

        ConversationBaseDao.getInstance().updateGroupSeqID(conv);
    }

    /**
     * 新增或者更新群
     *
     * @param conv 群信息
     */
    public void saveOrUpdateGroup(Conversation conv) {
        if (conv == null) {
            return;
        }
        // Whether this inserts or updates is decided inside ConversationBaseDao; this method only
        // filters out null.
        ConversationBaseDao.getInstance().saveOrUpdateGroup(conv);
    }

    /**
     * 更新群群聊属性
     *
     * @param conv 群信息
     */
    public void updateConversationQuit(Conversation conv) {
        if (conv == null) {
            return;
        }
        ConversationBaseDao.getInstance().updateConversationQuit(conv);
    }

    /**
     * 更新好友屏蔽状态
     *
     * @param groupId         群ID
     * @param groupChatType    消息类型
     * @param shieldStatus 屏蔽状态
     */
    public void updateConversationShieldStatus(String groupId, int groupChatType,
            int shieldStatus) {
        // These id-based conversation updates check for an empty group id, where the object-based
        // ones check for null.
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        ConversationBaseDao.getInstance().updateConversationShieldStatus(groupId,
                groupChatType, shieldStatus);
    }

    public XMessage getPreMessage(XMessage message) {
        if (message == null) {
            return null;
        } else {
            // A null message returns null before any database access.
            XMessage message1 = XMessageBaseDao.getPreMessage(message);
            return message1;
        }
    }

    /**
     * 按群ID获取群属性
     *
     * @param groupId   群ID
     * @param classify 所属分类
     * @return 群
     */
    public Conversation getConversation(String groupId, byte classify) {
        // No argument check: an empty group id goes to ConversationBaseDao as it is.
        return ConversationBaseDao.getInstance().queryConversation(groupId, classify);
    }

    /**
     * 获取群内最后一个有用消息，有用消息不包括:"不可见角色消息"等
     *
     * @param groupId      群id
     * @param groupChatType 房间类型
     * @return 消息
     */
    public XMessage getLastUsefulMessage(String groupId, int groupChatType) {
        // getAllSubConversations and getAllCusConversations, and the default branch of
        // getAllCommonConversations, fill each conversation's last message through the same
        // XMessageBaseDao.getLastUsefulMessage call.
        if (TextUtils.isEmpty(groupId)) {
            return null;
        }
        return XMessageBaseDao.getLastUsefulMessage(groupId, groupChatType);
    }

    /**
     * 按pId获取单个消息
     *
     * @param plId          群id
     * @param groupChatType 房间类型
     * @return 消息
     */
    public XMessage getMaxTimeByPid(long plId, int groupChatType) {
        // Takes a numeric plId instead of a string group id; getAllCommonConversations parses the
        // group id to long before calling it.
        return XMessageBaseDao.getMaxTimeByPid(plId, groupChatType);
    }

    public XMessage getCustomerMaxTimeByGroupType() {
        return XMessageBaseDao.getCustomerMaxTimeByGroupType();
    }

    /**
     * 删除群并且隐藏
     *
     * @param conv 群
     */
    public int clearConversationOrIsDel(Conversation conv) {
        // Passes on the ConversationBaseDao result, or 0 when the conversation is null.
        if (conv == null) {
            return 0;
        }
        return ConversationBaseDao.getInstance().clearConversationOrIsDel(conv);
    }

    /**
     * 批量修改群类型
     *
     * @param groupIds   需要修改的群ID
     * @param classify 需要修改的会话类型
     */
    public void batchUpdateGroupChatTypes(List<String> groupIds, int classify) {
        // Conversation rows are updated before message rows, both with the same classify. A null
        // or empty id list skips both calls.
        if (groupIds != null && groupIds.size() > 0) {
            ConversationBaseDao.getInstance().batchUpdateGroupChatTypes(groupIds, classify);
            XMessageBaseDao.batchUpdateGroupChatTypes(groupIds, classify);
        }
    }

    /**
     * 更新群置顶
     *
     * @param groupId         群ID
     * @param groupChatType    消息类型
     * @param topTime 置顶时间
     */
    public void updateConversationTop(String groupId, int groupChatType, long topTime) {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        ConversationBaseDao.getInstance().updateConversationTop(groupId, groupChatType, topTime);
    }

    /**
     * 获取消息
     *
     * @param groupId      群ID
     * @param msgId 消息ID
     * @param groupChatType 消息类型
     * @return 消息
     */
    public XMessage getMessageInfo(String groupId, String msgId, int groupChatType) {
        // Both ids are required; the lookup uses the same three-part key as the save methods.
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(msgId)) {
            return null;
        }
        return XMessageBaseDao.queryMessage(groupId, msgId, groupChatType);
    }

    /**
     * 插入或者更新草稿
     *
     * @param groupId      群id
     * @param groupChatType 聊天类型
     * @param draft        草稿
     */
    public int setConversationDraftMsg(String groupId, int groupChatType,
            String draft) {
        // Finds the conversation by group id and by the classify that
        // IMCommonUtils.getProcessClassify derives from the chat type. With no matching
        // conversation nothing is stored and 0 is returned.
        Conversation conv = ConversationBaseDao.getInstance().queryConversation(groupId,
                IMCommonUtils.getProcessClassify(groupChatType));
        if (conv == null) {
            return 0;
        }
        // An empty or null draft clears the draft: the text becomes the empty string and the draft
        // time 0. So the draft time is non-zero only while a draft exists.
        if (TextUtils.isEmpty(draft)) {
            conv.setMsgDraft("");
            conv.setDraftTime(0);
        } else {
            conv.setMsgDraft(draft);
            // Draft time is wall-clock milliseconds at the moment of saving.
            conv.setDraftTime(System.currentTimeMillis());
        }
        return ConversationBaseDao.getInstance().updateConversation(conv);
    }

    /**
     * 删除群消息
     *
     * @param groupId      群ID
     * @param groupChatType 消息类型
     */
    public void dropMessageTable(String groupId, int groupChatType) {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        // Removes the messages of one group and chat type through dropMessageByGroupId.
        XMessageBaseDao.dropMessageByGroupId(groupId, groupChatType);
    }


    /**
     * 保存收消息序列接口
     *
     * @param seq 收消息
     * @return 保存的收消息
     */
    public XReportSeq saveReceiveSeq(XReportSeq seq) {
        // seq must be non-null, since its group id is read without a check. Kind 2 marks receive
        // sequences in XReadSeqDao; saveReadSeq uses 0 and saveInitSeq uses 1.
        String groupId = seq.getGroupId();
        // 2: 收消息序列
        XReportSeq entity = XReadSeqDao.getReadSeq(groupId, 2);
        // With no stored record, the argument itself is inserted and returned.
        if (entity == null) {
            XReadSeqDao.insertReadSeq(seq);
            return seq;
        } else {
            // Each of the two seq ids only moves forward. With stored common 10 and first-extra 5,
            // an incoming 8 and 7 leave common at 10, raise first-extra to 7 and write once. A
            // write happens only when at least one id grew.
            boolean isUpdate = false;
            if (entity.getCommonSeqId() < seq.getCommonSeqId()) {
                entity.setCommonSeqId(seq.getCommonSeqId());
                isUpdate = true;
            }
            if (entity.getFirstExtraSeqId() < seq.getFirstExtraSeqId()) {
                entity.setFirstExtraSeqId(seq.getFirstExtraSeqId());
                isUpdate = true;
            }
            if (isUpdate) {
                XReadSeqDao.updateReadSeq(entity);
            }
        }
        // Returns the stored object with any raised ids, not the argument, so callers see the
        // merged maximums.
        return entity;

    }

    /**
     * 删除收消息序列
     *
     * @param groupId 群ID
     * @return 删除的条数
     */
    public long deleteReceiveSeq(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return 0;
        }
        // Deletes only kind-2 rows for this one group; an empty id deletes nothing and returns 0.
        return XReadSeqDao.deleteReadSeqById(2, groupId);
    }

    /**
     * 删除收消息序列
     *
     * @param groupIds 群id
     * @return 删除的条数
     */
    public long deleteReceiveSeq(List<String> groupIds) {
        if (groupIds != null && groupIds.size() > 0) {
            // Same deletion for many groups at once; a null or empty list returns 0 without a
            // call.
            return XReadSeqDao.deleteReadSeqById(
                    2, groupIds);
        }
        return 0;
    }

    /**
     * 删除所有收消息序列
     *
     * @return 删除的条数
     */
    public long deleteReceiveSeq() {
        // Passes kind 2 only; deleteReadSeq() and deleteInitSeq() cover kinds 0 and 1.
        return XReadSeqDao.deleteReadSeq(2);
    }

    /**
     * 列出收消息序列列表
     *
     * @return 收消息列表
     */
    public List<XReportSeq> listReceiveSeq() {
        return XReadSeqDao.getReadSeqList(2);
    }

    /**
     * 保存已读消息Seq
     *
     * @param seq 已读序列
     * @return 已读seq对象
     */
    public XReportSeq saveReadSeq(XReportSeq seq) {
        // Same forward-only merge as saveReceiveSeq, under kind 0, so lower incoming ids never
        // lower the stored ones.
        String groupId = seq.getGroupId();
        // 0: 已读序列
        XReportSeq entity = XReadSeqDao.getReadSeq(groupId, 0);
        if (entity == null) {
            XReadSeqDao.insertReadSeq(seq);
            return seq;
        } else {
            boolean isUpdate = false;
            if (entity.getCommonSeqId() < seq.getCommonSeqId()) {
                entity.setCommonSeqId(seq.getCommonSeqId());
                isUpdate = true;
            }
            if (entity.getFirstExtraSeqId() < seq.getFirstExtraSeqId()) {
                entity.setFirstExtraSeqId(seq.getFirstExtraSeqId());
                isUpdate = true;
            }
            if (isUpdate) {
                XReadSeqDao.updateReadSeq(entity);
            }
        }
        return entity;
    }

    /**
     * 删除已读seq
     *
     * @param groupIds 需要删除的群id
     * @return 删除的条数
     */
    public long deleteReadSeq(List<String> groupIds) {
        if (groupIds != null && groupIds.size() > 0)
            return XReadSeqDao.deleteReadSeqById(0,
                    groupIds);
        else {
            return 0;
        }
    }

    /**
     * 删除已读seq
     *
     * @param groupId 群id
     * @return 删除的条数
     */
    public long deleteReadSeq(String groupId) {
        if (TextUtils.isEmpty(groupId))
            return 0;
        else {
            return XReadSeqDao.deleteReadSeqById(0, groupId);
        }
    }

    /**
     * 删除所有已读序列
     *
     * @return 删除的条数
     */
    public long deleteReadSeq() {
        return XReadSeqDao.deleteReadSeq(0);
    }

    /**
     * 查询已读消息序列列表
     *
     * @return 已读消息列表
     */
    public List<XReportSeq> listReadSeq() {
        return XReadSeqDao.getReadSeqList(0);
    }

    /**
     * 保存初始化seq
     *
     * @param seq 序列
     * @return 保存的序列
     */
    public XReportSeq saveInitSeq(XReportSeq seq) {
        // Same forward-only merge, under kind 1.
        String groupId = seq.getGroupId();
        // 1: 初始化序列
        XReportSeq entity = XReadSeqDao.getReadSeq(groupId, 1);
        if (entity == null) {
            XReadSeqDao.insertReadSeq(seq);
            return seq;
        } else {
            boolean isUpdate = false;
            if (entity.getCommonSeqId() < seq.getCommonSeqId()) {
                entity.setCommonSeqId(seq.getCommonSeqId());
                isUpdate = true;
            }
            if (entity.getFirstExtraSeqId() < seq.getFirstExtraSeqId()) {
                entity.setFirstExtraSeqId(seq.getFirstExtraSeqId());
                isUpdate = true;
            }
            if (isUpdate) {
                XReadSeqDao.updateReadSeq(entity);
            }
        }
        return entity;
    }

    /**
     * 删除初始化seq
     *
     * @param groupIds 群id
     * @return 删除条数
     */
    public long deleteInitSeq(List<String> groupIds) {
        if (groupIds != null && groupIds.size() > 0)
            return XReadSeqDao.deleteReadSeqById(1, groupIds);
        else {
            return 0;
        }
    }

    /**
     * 删除初始化seq
     *
     * @param groupId 群id
     * @return 删除条数
     */
    public long deleteInitSeq(String groupId) {
        if (TextUtils.isEmpty(groupId))
            return 0;
        else {
            return XReadSeqDao
                    .deleteReadSeqById(1, groupId);
        }
    }

    /**
     * 删除所有初始化seq
     *
     * @return 删除条数
     */
    public long deleteInitSeq() {
        return XReadSeqDao.deleteReadSeq(1);
    }

    /**
     * 查询初始化seq序列
     *
     * @return 初始化列表
     */
    public List<XReportSeq> listInitSeq() {
        return XReadSeqDao.getReadSeqList(1);
    }

    /**
     * 查询数据
     *
     * @param xData 统一接口
     * @return string
     */
    public String getData(XData xData) {
        // Returns only the value string. It returns null when xData is null or when no row matches
        // its key and type.
        String value = null;
        if (xData != null) {
            XData valuexData = XDataDao.getData(xData.getKey(), xData.getType());
            if (valuexData != null) {
                value = valuexData.getValue();
            }
        }
        return value;
    }

    /**
     * 获取列表的xdata
     *
     * @param type     数据类型
     * @param keysList 主键集合
     * @return XData集合
     */
    public List<XData> listXData(String type, List<String> keysList) {
        return XDataDao.listXData(type, keysList);
    }

    /**
     * Overload that returns the whole record for a key and type rather than just its value.
     */
    public XData getData(String key, String type) {
        return XDataDao.getData(key, type);
    }

    /**
     * 保存或者修改数据
     *
     * @param xData 统一接口
     */
    public void saveOrUpdateData(XData xData) {
        if (xData == null) {
            return;
        }
        // Records are matched on key plus type. For an existing record only the value is copied
        // across, so other fields of the incoming object are not stored.
        XData entity = XDataDao.getData(xData.getKey(), xData.getType());
        if (entity == null) {
            XDataDao.insertData(xData);
        } else {
            entity.setValue(xData.getValue());
            XDataDao.updateData(entity);
        }
    }

    public List<XData> listXDataByType(String type) {
        return XDataDao.listXDataListByType(type);
    }

    public int deleteXDataByType(String type) {
        return XDataDao.deleteXDataListByType(type);
    }

    public int deleteXDataListByTypeAndKey(String type, String key) {
        return XDataDao.deleteXDataListByTypeAndKey(type, key);
    }

    /**
     * 拿群信息的时间
     */
    public long getGroupConversationListTime() {
        // Reads the value stored under key getgrptime and type 0 through getData. A missing or
        // empty value gives 0; otherwise the text is parsed as a long, so "1700" gives 1700.
        long getGroupTime = 0;
        XData temp = new XData();
        String key = "getgrptime";
        String type = "0";
        temp.setType(type);
        temp.setKey(key);
        String value = get().getData(temp);
        if (!TextUtils.isEmpty(value)) {
            getGroupTime = Long.parseLong(value);
        }
        return getGroupTime;
    }

    public void updateAllSendingMessageToFailed(byte classify) {
        XMessageBaseDao.updateAllSendingMessageToFailed(classify);
    }

    public void sendAllReadByGroupId(String groupId, int groupChatType) {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        XMessageBaseDao.sendAllReadByGroupId(groupId, groupChatType);
    }

    public int queryUnreadAltStatus(String groupId, int classify) {
        // An empty group id gives 0 without running a query.
        if (TextUtils.isEmpty(groupId)) {
            return 0;
        }
        return XMessageBaseDao.queryUnreadAltStatus(groupId, classify);
    }

    public void updateAttachUrlByMsgId(String groupId, int classify, String serverMsgId,
            String httpUrl) {
        // Both the group id and the server message id are required; httpUrl itself is not checked.
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(serverMsgId)) {
            return;
        }
        XMessageBaseDao.updateAttachUrlByMsgId(groupId, classify, serverMsgId, httpUrl);
    }

    public void updateAttachStatusByMsgId(String groupId, int classify, String serverMsgId,
            int attachStatus) {
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(serverMsgId)) {
            return;
        }
        XMessageBaseDao.updateAttachStatusByMsgId(groupId, classify, serverMsgId, attachStatus);
    }

    /**
     * 获取服务器消息最大的seq
     *
     * @param groupId     群ID
     * @param groupChatType 消息类型
     * @param msgType     消息类型
     * @return 服务器消息最大seqId
     */
    public long getMaxSeqIdOfMessageTable(String groupId, int groupChatType, int msgType) {
        // Returns 0 for an empty group id, otherwise the maximum that XMessageBaseDao finds for
        // the group, chat type and message type.
        if (TextUtils.isEmpty(groupId)) {
            return 0l;
        }
        return XMessageBaseDao.getMaxSeqIdOfMessageTable(groupId, groupChatType,
                msgType);
    }

    /**
     * 下载进度是否存在
     *
     * @param url 下载地址
     * @return 是否存在
     */
    public boolean isHasDownLoadInfo(String url) {
        // The download-progress methods are keyed by URL and pass straight through to
        // XDownLoadInfoDao with no argument checks.
        return XDownLoadInfoDao.isHasInfos(url);
    }

    /**
     * 插入或更新下载进度
     *
     * @param info 下载信息
     */
    public void insertOrUpdateDownLoadInfo(XDownLoadInfo info) {
        // The existence check happens inside insertOrUpdate, unlike saveOrUpdateData, which does
        // its own lookup first.
        XDownLoadInfoDao.insertOrUpdate(info);
    }

    /**
     * 获取下载进度
     *
     * @param url 下载地址
     * @return 下载数据
     */
    public List<XDownLoadInfo> getDownLoadInfo(String url) {
        return XDownLoadInfoDao.listDownLoadInfo(url);
    }

    /**
     * 更新下载进度
     *
     * @param startPosition 开始
     * @param endPosition   结束
     * @param url           下载地址
     * @return 是否成功
     */
    public int updateDownLoadInfo(int startPosition, int endPosition, String url) {
        // Start and end positions are ints, and the result of updateInfo is returned unchanged.
        return XDownLoadInfoDao.updateInfo(startPosition, endPosition, url);
    }

    /**
     * 删除下载数据
     *
     * @param url 下载地址
     * @return 是否成功
     */
    public int deleteDownInfoByUrl(String url) {
        return XDownLoadInfoDao.deleteByUrl(url);
    }

    /**
     * 获取所有的相关会话
     */
    public List<CommonConversation> getAllCommonConversations() {
        // Queries with classify 0. A null result is passed on as null, while an empty result gives
        // an empty list.
        List<Conversation> list = ConversationBaseDao.getInstance()
                .queryAll((byte) 0);
        if (list == null) {
            return null;
        }

        List<CommonConversation> tmpList = new ArrayList<>();
        for (Conversation conv : list) {
            // Rows that are not CommonConversation instances are skipped, so the returned list can
            // be shorter than the query result.
            if (conv instanceof CommonConversation) {
                // The last message comes from one of three sources. A conversation matched by
                // isVirtualMeiHao uses getMaxTimeByPid with its group id parsed as a long. One
                // matched by isVirtualCustom uses getCustomerMaxTimeByGroupType. All others use
                // getLastUsefulMessage. The first two catch any exception, so a non-numeric group
                // id still leaves the conversation in the list, without a new last message.
                if (IMCommonUtils.isVirtualMeiHao(conv)) {
                    try {
                        XMessage lastMessage = DataBaseDao.get().getMaxTimeByPid(
                                Long.parseLong(conv.getGroupId()), conv.getGroupChatType());
                        if (lastMessage != null) {
                            // Only a found message replaces the conversation's last message;
                            // otherwise the value already loaded stays.
                            conv.setLastMessage(lastMessage);
                        }
                    } catch (Exception e) {
                        Logger.e("VIRTUAL_MEI_HAO_FLAG get last message error ", e);
                    }
                } else if (IMCommonUtils.isVirtualCustom(conv)) {
                    try {
                        XMessage lastMessage = DataBaseDao.get().getCustomerMaxTimeByGroupType();
                        if (lastMessage != null) {
                            conv.setLastMessage(lastMessage);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    //加载最后一条发送消息
                    XMessage message = XMessageBaseDao.getLastUsefulMessage(conv.getGroupId(),
                            conv.getGroupChatType());
                    if (message != null) {
                        conv.setLastMessage(message);
                    }
                }
                // Added whether or not a last message was found.
                tmpList.add((CommonConversation) conv);
            }
        }
        return tmpList;
    }

    /**
     * 获取所有子会话
     */
    public List<SubConversation> getAllSubConversations() {
        // Same pattern with classify 4, keeping only SubConversation rows, each filled through
        // getLastUsefulMessage.
        List<Conversation> list = ConversationBaseDao.getInstance()
                .queryAll((byte) 4);
        if (list == null) {
            return null;
        }

        List<SubConversation> tmpList = new ArrayList<>();
        for (Conversation conv : list) {
            if (conv instanceof SubConversation) {
                //加载最后一条发送消息
                XMessage message = XMessageBaseDao.getLastUsefulMessage(conv.getGroupId(),
                        conv.getGroupChatType());
                if (message != null) {
                    conv.setLastMessage(message);
                }
                tmpList.add((SubConversation) conv);
            }
        }
        return tmpList;
    }

    /**
     * 获取所有客服
     */
    public List<CusConversation> getAllCusConversations() {
        // Same pattern with classify 3, keeping only CusConversation rows.
        List<Conversation> list = ConversationBaseDao.getInstance()
                .queryAll((byte) 3);
        if (list == null) {
            return null;
        }

        List<CusConversation> tmpList = new ArrayList<>();
        for (Conversation conv : list) {
            if (conv instanceof CusConversation) {
                //加载最后一条发送消息
                XMessage message = XMessageBaseDao.getLastUsefulMessage(conv.getGroupId(),
                        conv.getGroupChatType());
                if (message != null) {
                    conv.setLastMessage(message);
                }
                tmpList.add((CusConversation) conv);
            }
        }
        return tmpList;
    }

    /**
     * 通过id查询，群的聊天记录
     */
    public List<XMessage> listMessagesByIds(String groupId, int groupChatType,
            List<String> msgIds) {
        return XMessageBaseDao.listMessagesByIds(groupId, groupChatType, msgIds);
    }


    /**
     * message must be non-null. Its group id, chat type and send time select the messages passed
     * to listLastAllByTime.
     */
    public List<XMessage> getAfterAllByMessage(XMessage message) {
        return XMessageBaseDao.listLastAllByTime(message.getGroupId(),
                message.getGroupChatType(), message.getSendTime());
    }

    /**
     * 分批查询，通过时间
     */
    public List<XMessage> listMessageByTypeNoFailed(String groupId, int groupChatType,
            int roleType, int pageCount, XMessage message) {
        // The message argument is passed whole to XMessageBaseDao, together with role type and
        // page size.
        return XMessageBaseDao.listMessageByTypeNoFailed(groupId, groupChatType, roleType,
                pageCount, message);
    }

    public XMessage getFirstUnReadMessage(String groupId, int groupChatType) {
        // No empty group id check here, unlike getUnReadMsgCount.
        return XMessageBaseDao.getFirstUnReadMessage(groupId, groupChatType);
    }
}
