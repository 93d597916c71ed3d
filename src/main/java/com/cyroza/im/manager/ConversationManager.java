/*
 * Keeps each conversation's state in step between the in-memory cache (MemoryCacheManager) and the
 * local database (DataBaseDao), and notifies conversation listeners. Most methods first sort the
 * groupChatType with IMCommonUtils.getProcessClassify: classes 0 and 2 are common conversations, 3
 * is customer-service and 4 is subscription, and each class keeps its own seq fields. Read,
 * receive and init seq reports build a fresh conversation object holding only the ids and the new
 * seq, write it to the database and then to the cache. Incoming messages go through
 * fireConversationChangeListener, which updates unread counts and the conversation, and for an
 * unknown conversation fetches its server info on a background thread and sends its init seq. The
 * aggregate subscription and customer-service conversations are handled by
 * MeiHaoConversationManagerImpl and CustomConversationManagerImpl.
 */
package com.cyroza.im.manager;

import android.text.TextUtils;

import com.cyroza.im.constants.IMConstants;
import com.cyroza.im.db.dao.DataBaseDao;
import com.cyroza.im.manager.attach.resend.DelaySend;
import com.cyroza.im.manager.cache.MemoryCacheManager;
import com.cyroza.im.manager.mutils.Logger;
import com.cyroza.im.model.entity.CommonConversation;
import com.cyroza.im.model.entity.Conversation;
import com.cyroza.im.model.entity.CusConversation;
import com.cyroza.im.model.entity.SubConversation;
import com.cyroza.im.model.entity.XMessage;
import com.cyroza.im.model.inner.XReportSeq;
import com.cyroza.im.model.listener.IMCallBack;
import com.cyroza.im.thread.XExecutorFactory;
import com.cyroza.im.utils.NetUtils;
import com.cyroza.im.utils.im.DataBeanUtils;

import java.util.ArrayList;

/**
 * Only static methods and no fields, so all conversation state lives in MemoryCacheManager and
 * DataBaseDao.
 */
public class ConversationManager {


    /**
     *通知会话的变化，并按需保存
     *
     * @param isSave 若true则同时保存到本地数据库，否则只通知监听
     */
    public static void saveAndFireConversation(Conversation conversation, boolean isSave) {
        if (conversation == null) {
            return;
        }
        //通知监听
        MemoryCacheManager.getInstance().fireConversationChangeListener(conversation);

        // Listeners are notified before the database write, so a listener can see a change that is
        // not yet persisted.
        if (isSave) {
            DataBaseDao.get().saveOrUpdateGroup(conversation);
        }
    }

     /**
      * Cache first, then database; groupid is not checked for empty here.
      */
     public static void updateConversationTop(String groupid, int type, long istop){
         MemoryCacheManager.getInstance().setTopConversation(groupid, type, istop);
         DataBaseDao.get().updateConversationTop(groupid, type, istop);
     }

     /**
      * Cache first, then database, both with the same conversation object.
      */
     public static void updateConversationQuit(Conversation conversation){
         MemoryCacheManager.getInstance().setConversationQuit(conversation);
         DataBaseDao.get().updateConversationQuit(conversation);
     }

    /**
     * 删除会话信息
     *
     * @param isdel 是否删除消息的记录
     */
    public static void clearConversationOrIsDel(String groupid, int groupChatType, boolean isdel) {
        // An empty groupid does nothing; otherwise pending resends for the group are dropped,
        // unread counts cleared, and the conversation the cache returns is passed to the database.
        if (TextUtils.isEmpty(groupid)) {
            return;
        }
        //清空消息的重发记录
        DelaySend.getInstance().delReSendByGroupId(groupid);
        //清空未读数量
        MemoryCacheManager.getInstance().clearUnReadNums(groupid, groupChatType);
        //清除内存中的会话
        Conversation chatGroup = MemoryCacheManager.getInstance().clearConversationOrIsDel(groupid, groupChatType, isdel);
        //更新数据库
        DataBaseDao.get().clearConversationOrIsDel(chatGroup);
    }

    /**
     * 按照上报的已读seq更新会话及消息的已读状态
     */
    public static void updateConversationReadSeq(XReportSeq xReportSeq) {
        if (xReportSeq == null) {
            return;
        }
        if (TextUtils.isEmpty(xReportSeq.getGroupId())) {
            return;
        }
        // Picks the seq fields to update by class; any class other than 0, 2, 3 or 4 is only
        // logged.
        byte type = IMCommonUtils.getProcessClassify(xReportSeq.getGroupChatType());
        SubConversation chatGroup = null;
        switch (type) {
            case 0:
            case 2:
                //普通会话
                if (xReportSeq.getCommonSeqId() <= 0) {
                    // For common conversations a seq of zero or below is ignored, so nothing is
                    // written.
                    return;
                }
                // Message read status is updated before queryUnreadAltStatus, so the alt flag is
                // computed from the messages still unread after this read seq is applied; then the
                // group row and the cache follow. For a read seq of 57 the DAO gets 57 for both
                // the messages and the group.
                CommonConversation singleGroup = new CommonConversation();
                singleGroup.setGroupId(xReportSeq.getGroupId());
                singleGroup.setGroupType(xReportSeq.getGroupType());
                singleGroup.setReadSeq(xReportSeq.getCommonSeqId());
                singleGroup.setGroupChatType(xReportSeq.getGroupChatType());
                DataBaseDao.get().updateMessageReadStatusByReadSeqId(singleGroup);
                singleGroup.setAltYou(DataBaseDao.get().queryUnreadAltStatus(xReportSeq.getGroupId(), xReportSeq.getGroupChatType()));
                DataBaseDao.get().updateGroupReadSeqId(singleGroup);
                MemoryCacheManager.getInstance().updateConversationReadSeqId(singleGroup);
                // Returning here has the same effect as the break used by the other branches.
                return;
            case 3:
                //客服会话
                CusConversation cusConversation = new CusConversation();
                // This branch checks no lower bound on the seq before writing it.
                cusConversation.setGroupId(xReportSeq.getGroupId());
                cusConversation.setGroupType(xReportSeq.getGroupType());
                cusConversation.setReadseqid(xReportSeq.getCommonSeqId());
                cusConversation.setGroupChatType(xReportSeq.getGroupChatType());
                Logger.e("cusconversation updateConversationReadSeq update readseqid:" + xReportSeq.getCommonSeqId());
                DataBaseDao.get().updateMessageReadStatusByReadSeqId(cusConversation);
                cusConversation.setAltYou(DataBaseDao.get().queryUnreadAltStatus(xReportSeq.getGroupId(), xReportSeq.getGroupChatType()));
                DataBaseDao.get().updateGroupReadSeqId(cusConversation);
                // The cache reports whether it changed; only then is the aggregate
                // customer-service conversation rebuilt.
                boolean ret = MemoryCacheManager.getInstance().updateConversationReadSeqId(cusConversation);
                if (ret) {
                    createOrUpdateCustomConversation();
                }
                break;
            case 4:
                //订阅会话
                if (xReportSeq.getCommonSeqId() <= 0 && xReportSeq.getFirstExtraSeqId() <= 0) {
                    // Either seq being positive is enough; with commonSeqId 0 and firstExtraSeqId
                    // 12 this goes on and writes a message read seq of 0 and an article read seq
                    // of 12.
                    return;
                }
                // Subscription conversations keep two read seqs: the common seq goes to messages
                // and the first extra seq to articles.
                chatGroup = new SubConversation();
                chatGroup.setGroupId(xReportSeq.getGroupId());
                chatGroup.setGroupType(xReportSeq.getGroupType());
                chatGroup.setGroupChatType(xReportSeq.getGroupChatType());
                chatGroup.setReadMsgSeqId(xReportSeq.getCommonSeqId());
                chatGroup.setReadArtSeqId(xReportSeq.getFirstExtraSeqId());
                DataBaseDao.get().updateMessageReadStatusByReadSeqId(chatGroup);
                chatGroup.setAltYou(DataBaseDao.get().queryUnreadAltStatus(xReportSeq.getGroupId(), xReportSeq.getGroupChatType()));
                DataBaseDao.get().updateGroupReadSeqId(chatGroup);
                // When the cache changes, the aggregate subscription conversation is rebuilt.
                boolean relustSub = MemoryCacheManager.getInstance().updateConversationReadSeqId(chatGroup);
                if (relustSub) {
                    createOrUpdateMeiHaoConversation();
                }
                break;
            default:
                Logger.e("groupChatType is not support ");
        }
    }

    /**
     * 更新会话的已接收seq，同时写入数据库和内存缓存
     *
     * @param xReportSeq
     */
    public static void updateConversationReceiveSeq(XReportSeq xReportSeq) {
        if (xReportSeq == null) {
            return;
        }
        if (TextUtils.isEmpty(xReportSeq.getGroupId())) {
            return;
        }

        // Same class dispatch as updateConversationReadSeq, but only the received seq is written,
        // with no message status change and no aggregate rebuild.
        byte type = IMCommonUtils.getProcessClassify(xReportSeq.getGroupChatType());
        SubConversation chatGroup = null;
        switch (type) {
            case 0:
            case 2:
                if (xReportSeq.getCommonSeqId() <= 0) {
                    return;
                }
                CommonConversation singleGroup = new CommonConversation();
                singleGroup.setGroupId(xReportSeq.getGroupId());
                singleGroup.setGroupType(xReportSeq.getGroupType());
                // Common conversations store the reported seq as received seq; seqs of zero or
                // below were returned on above.
                singleGroup.setReceivedSeqId(xReportSeq.getCommonSeqId());
                singleGroup.setGroupChatType(xReportSeq.getGroupChatType());
                DataBaseDao.get().updateGroupReceiveSeqId(singleGroup);
                MemoryCacheManager.getInstance().updateConversationReceiveSeqId(singleGroup);

                break;
            case 3:
                // Unlike the read path, the customer-service branch here also skips seqs of zero
                // or below.
                if (xReportSeq.getCommonSeqId() <= 0) {
                    return;
                }

                CusConversation cusConversation = new CusConversation();
                cusConversation.setGroupId(xReportSeq.getGroupId());
                cusConversation.setGroupType(xReportSeq.getGroupType());
                cusConversation.setReceiveseqid(xReportSeq.getCommonSeqId());
                cusConversation.setGroupChatType(xReportSeq.getGroupChatType());
                DataBaseDao.get().updateGroupReceiveSeqId(cusConversation);
                MemoryCacheManager.getInstance().updateConversationReceiveSeqId(cusConversation);
                break;
            case 4:
                if (xReportSeq.getCommonSeqId() <= 0 && xReportSeq.getFirstExtraSeqId() <= 0) {
                    return;
                }
                // Both received seqs are set, so a zero on one side is written as zero while the
                // other side is positive.
                chatGroup = new SubConversation();
                chatGroup.setGroupId(xReportSeq.getGroupId());
                chatGroup.setGroupType(xReportSeq.getGroupType());
                chatGroup.setGroupChatType(xReportSeq.getGroupChatType());
                chatGroup.setReceivedMsgSeqId(xReportSeq.getCommonSeqId());
                chatGroup.setReceivedArtSeqId(xReportSeq.getFirstExtraSeqId());
                DataBaseDao.get().updateGroupReceiveSeqId(chatGroup);
                MemoryCacheManager.getInstance().updateConversationReceiveSeqId(chatGroup);
                break;
            default:
                Logger.e("groupChatType is not support ");
        }
    }


    /**
     * Only classes 0, 2 and 4 are handled; a customer-service conversation (class 3) reaches the
     * default branch and is just logged.
     */
    public static void updateConversationInitSeq(XReportSeq xReportSeq) {
        if (xReportSeq == null) {
            return;
        }
        if (TextUtils.isEmpty(xReportSeq.getGroupId())) {
            return;
        }
        byte type = IMCommonUtils.getProcessClassify(xReportSeq.getGroupChatType());
        SubConversation chatGroup = null;
        switch (type) {
            case 0:
            case 2:
                if (xReportSeq.getCommonSeqId() <= 0) {
                    return;
                }
                CommonConversation singleGroup = new CommonConversation();
                singleGroup.setGroupId(xReportSeq.getGroupId());
                singleGroup.setGroupType(xReportSeq.getGroupType());
                // The common seq becomes the init seq; the database row is written before the
                // cache.
                singleGroup.setInitSeq(xReportSeq.getCommonSeqId());
                singleGroup.setGroupChatType(xReportSeq.getGroupChatType());
                DataBaseDao.get().updateGroupInitSeqId(singleGroup);
                MemoryCacheManager.getInstance().updateConversationInitSeqId(singleGroup);
                break;
            case 4:
                if (xReportSeq.getCommonSeqId() <= 0 && xReportSeq.getFirstExtraSeqId() <= 0) {
                    return;
                }
                // For subscription the common seq becomes the message init seq and the first extra
                // seq the article init seq.
                chatGroup = new SubConversation();
                chatGroup.setGroupId(xReportSeq.getGroupId());
                chatGroup.setGroupType(xReportSeq.getGroupType());
                chatGroup.setGroupChatType(xReportSeq.getGroupChatType());
                chatGroup.setInitMsgSeqId(xReportSeq.getCommonSeqId());
                chatGroup.setInitArtSeqId(xReportSeq.getFirstExtraSeqId());
                DataBaseDao.get().updateGroupInitSeqId(chatGroup);
                MemoryCacheManager.getInstance().updateConversationInitSeqId(chatGroup);
                break;
            default:
                Logger.e("groupChatType is not support ");
        }
    }

    /**
     * Sets the block state in the cache, then in the database; groupid is not checked for empty.
     */
    public static void setConversationMsgBlocked(String groupid, int groupChatType, int mblock) {
        MemoryCacheManager.getInstance().setMsgBlockedConversation(groupid, groupChatType, mblock);
        DataBaseDao.get().updateConversationShieldStatus(groupid, groupChatType, mblock);
    }

    public static void setConversationDraftMsg(String groupId, int groupChatType, String draftMsg) {
        // An empty groupId is ignored; a null draftMsg is passed on as is to both stores.
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        MemoryCacheManager.getInstance().setConversationDraftMsg(groupId, groupChatType, draftMsg);
        DataBaseDao.get().setConversationDraftMsg(groupId, groupChatType, draftMsg);
    }

    /**
     * Synchronized on the class, so concurrent calls do not interleave the unread increment with
     * the read-modify-save of the cached conversation.
     */
    public synchronized static void fireConversationChangeListener(XMessage message) {
        if (message == null) {
            return;
        }
        // Hidden messages change neither unread counts nor any conversation.
        if (message.getWhetherHide() == 1){
            return;
        }

        int changeFlag = 0;
        // Counts only unread, non-deleted messages from other senders; changeFlag records that the
        // unread count changed even if the conversation data does not.
        if (!message.isDelete() && message.getWhetherHide() == 0 && message.getStatus() == IMConstants.Message.Status.STATUS_UNREAD && message.getSenderId() != IMManager.getManager().getIMUid()) {
            //未删除、未隐藏且不是自己发送的消息，增加未读消息数量
            MemoryCacheManager.getInstance().addUnReadNum(message.getGroupId(), message.getGroupChatType(), 1);
            changeFlag = 1;
        }

        //创建或更新会话
        Conversation gomeConversation = MemoryCacheManager.getInstance().getConversation(message.getGroupId(), message.getGroupChatType());
        if (gomeConversation != null) {
            // A non-null result means the conversation data changed and must be saved; with a null
            // result listeners are still told when only the unread count moved.
            Conversation saveConversation = DataBeanUtils.getSaveConversationInfo(gomeConversation, message);
            if (saveConversation != null) {
                Logger.e("putMapGroupList ：save group id  " + saveConversation.getGroupId() + " last message: " + ((saveConversation.getLastMessage() == null) ? "" : saveConversation.getLastMessage()));
                saveAndFireConversation(saveConversation, true);
            }else {
                if (changeFlag == 1){
                    saveAndFireConversation(gomeConversation, false);
                }
            }
        } else {
            // For a conversation not yet cached, one is built from the message, saved and fired,
            // then server info is fetched if the network is up, with no callback.
            gomeConversation = DataBeanUtils.getConversationInfo(message);
            if (gomeConversation == null) {
                return;
            }
            saveAndFireConversation(gomeConversation, true);
            //网络可用时拉取会话信息并注册初始seq
            if (NetUtils.isNetAvailable(IMManager.getManager().getAppContext())) {
                getGroupInfoByGroupID(gomeConversation.getGroupId(), gomeConversation.getGroupChatType(), null);
            }
        }

        // Non-deleted messages also refresh the aggregate subscription and customer-service
        // conversations, after the single conversation is handled.
        if (!message.isDelete() && message.getWhetherHide() != 1) {
            MeiHaoConversationManagerImpl.createOrUpdateMeiHaoConversation(message);
            CustomConversationManagerImpl.createOrUpdateCustomerConversation(message);
        }
    }


    /**
     * 通过群Id获取群的信息
     */
    public static void getGroupInfoByGroupID(final String groupId, final int groupChatType, final IMCallBack<Conversation> callBack) {
        // An empty groupId reports error -1 at once on the caller's thread, with no background
        // work.
        if (TextUtils.isEmpty(groupId)) {
            Logger.e(" groupId is null ");
            if (callBack != null) {
                callBack.Error(-1, " groupId is null ");
            }
            return;
        }

        // Fetching and saving run on the cache executor's background thread, so the callback is
        // called from that thread, not the caller's.
        XExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                Conversation conversation = getConversationInfo(groupId, groupChatType);
                if (conversation == null) {
                    if (callBack != null) {
                        callBack.Error(-1, " get group info failed ");
                    }
                    return;
                }
                // The last message is taken from the database and replaces the conversation's own
                // only when one is found.
                XMessage lastMessage = DataBaseDao.get().getLastUsefulMessage(conversation.getGroupId(), conversation.getGroupChatType());
                if (lastMessage != null) {
                    conversation.setLastMessage(lastMessage);
                }
                // The merged conversation is saved and fired, then its init seq is sent as a
                // one-item list, and only after that is the callback completed.
                saveAndFireConversation(conversation, true);
                ArrayList<Conversation> conversations = new ArrayList<>();
                conversations.add(conversation);
                Sender.getSender().sendInitSeq(conversations);
                if (callBack != null) {
                    callBack.Complete(0, conversation);
                }
            }
        });
    }


    /**
     * Gets the server's view of a conversation and merges it into the cached object, so the
     * instance already in the cache is updated in place; returns null when the id is empty, the
     * class is unknown or the server gives nothing.
     */
    private static Conversation getConversationInfo(final String groupId, final int groupChatType) {

        if (TextUtils.isEmpty(groupId)) {
            return null;
        }

        byte type = IMCommonUtils.getProcessClassify(groupChatType);
        CommonConversation info;
        switch (type) {
            case 0:
            case 2:
                info = MsgBusiness.getInstance().getGroupInfo(groupId);
                if (info == null) {
                    return null;
                }
                // The cast needs the cached object for this key to be a CommonConversation.
                CommonConversation conversationInfo = (CommonConversation) MemoryCacheManager.getInstance().getConversation(groupId, groupChatType);
                if (conversationInfo != null) {
                    conversationInfo.setGroupId(info.getGroupId());
                    conversationInfo.setGroupType(info.getGroupType());
                    conversationInfo.setGroupChatType(info.getGroupChatType());
                    // Max seq only moves up: with 80 cached and 75 from the server it stays 80.
                    if (conversationInfo.getMaxSeq() < info.getMaxSeq()) {
                        conversationInfo.setMaxSeq(info.getMaxSeq());
                    }

                    // Read and init seq are both taken from the server's read seq with no max
                    // check, so they can move down; received seq is copied as is too.
                    conversationInfo.setReadSeq(info.getReadSeq());
                    conversationInfo.setInitSeq(info.getReadSeq());
                    conversationInfo.setReceivedSeqId(info.getReceivedSeqId());

                    conversationInfo.setSortOrder(info.getSortOrder());
                    conversationInfo.setIsShield(info.getIsShield());
                    conversationInfo.setIsQuit(info.getIsQuit());
                } else {
                    // With nothing cached, the server object itself is returned and later saved.
                    conversationInfo = info;
                }
                Logger.d("getGroupInfoByGroupID group id:" + conversationInfo.getGroupId() + " old maxseq:" + conversationInfo.getMaxSeq() + " max seq:" + info.getMaxSeq() + " initseq:" + conversationInfo.getInitSeq() + " readseq:" + conversationInfo.getReadSeq()
                        + " sortOrder:" + conversationInfo.getSortOrder() + "GroupChatType: " + conversationInfo.getGroupChatType() + "GroupType : " + conversationInfo.getGroupType() + " IsShield:" + conversationInfo.getIsShield());
                return conversationInfo;
            case 3:
                CusConversation cusConversation = CusBusiness.getCusConversationInfo(groupId);
                if (cusConversation == null) {
                    return null;
                }
                // The cast needs the cached object for this key to be a CusConversation.
                CusConversation cusConversationInfo = (CusConversation) MemoryCacheManager.getInstance().getConversation(groupId, groupChatType);
                if (cusConversationInfo != null) {
                    cusConversationInfo.setGroupId(cusConversation.getGroupId());
                    cusConversationInfo.setChannelid(cusConversation.getChannelid());
                    cusConversationInfo.setGroupType(cusConversation.getGroupType());
                    cusConversationInfo.setGroupChatType(cusConversation.getGroupChatType());
                    // Message, read and receive seqs only move up; init seq is copied from the
                    // server's own init seq, not its read seq.
                    if (cusConversationInfo.getMsgseq() < cusConversation.getMsgseq()) {
                        cusConversationInfo.setMsgseq(cusConversation.getMsgseq());
                    }
                    if (cusConversationInfo.getReadseqid() < cusConversation.getReadseqid()) {
                        cusConversationInfo.setReadseqid(cusConversation.getReadseqid());
                    }
                    Logger.e("cusconversation getConversationInfo update readseqid:" + cusConversation.getReadseqid());
                    cusConversationInfo.setInitseqid(cusConversation.getInitseqid());
                    if (cusConversationInfo.getReceiveseqid() < cusConversation.getReceiveseqid()) {
                        cusConversationInfo.setReceiveseqid(cusConversation.getReceiveseqid());
                    }

                    cusConversationInfo.setSortOrder(cusConversation.getSortOrder());
                    cusConversationInfo.setIsShield(cusConversation.getIsShield());
                    cusConversationInfo.setIsQuit(cusConversation.getIsQuit());

                    // The cached instance is returned, now carrying the merged values.
                    cusConversation = cusConversationInfo;
                }
                return cusConversation;
            case 4:
                // The cast below needs the cached object for this key to be a SubConversation.
                SubConversation subConversation = SubBusiness.getSubConversationInfo(groupId);
                if (subConversation == null) {
                    return null;
                }
                SubConversation subBean = (SubConversation) MemoryCacheManager.getInstance().getConversation(groupId, groupChatType);
                if (subBean != null) {
                    subBean.setGroupId(subConversation.getGroupId());
                    subBean.setGroupType(subConversation.getGroupType());
                    subBean.setGroupChatType(subConversation.getGroupChatType());
                    // Every max, read and received seq, for articles and messages alike, only
                    // moves up, so a stale server reply cannot lower them.
                    if (subBean.getMaxArtSeqId() < subConversation.getMaxArtSeqId()) {
                        subBean.setMaxArtSeqId(subConversation.getMaxArtSeqId());
                    }
                    if (subBean.getMaxMsgSeqId() < subConversation.getMaxMsgSeqId()) {
                        subBean.setMaxMsgSeqId(subConversation.getMaxMsgSeqId());
                    }
                    if (subBean.getReadArtSeqId() < subConversation.getReadArtSeqId()) {
                        subBean.setReadArtSeqId(subConversation.getReadArtSeqId());
                    }
                    if (subBean.getReadMsgSeqId() < subConversation.getReadMsgSeqId()) {
                        subBean.setReadMsgSeqId(subConversation.getReadMsgSeqId());
                    }

                    if (subBean.getReceivedArtSeqId() < subConversation.getReceivedArtSeqId()) {
                        subBean.setReceivedArtSeqId(subConversation.getReceivedArtSeqId());
                    }
                    if (subBean.getReceivedMsgSeqId() < subConversation.getReceivedMsgSeqId()) {
                        subBean.setReceivedMsgSeqId(subConversation.getReceivedMsgSeqId());
                    }
                    //初始seq取服务端的已读seq
                    subBean.setInitArtSeqId(subConversation.getReadArtSeqId());
                    subBean.setInitMsgSeqId(subConversation.getReadMsgSeqId());

                    subBean.setSortOrder(subConversation.getSortOrder());
                    subBean.setIsShield(subConversation.getIsShield());
                    subBean.setIsQuit(subConversation.getIsQuit());

                    subConversation = subBean;
                }
                return subConversation;
            // Unknown classes give null, which getGroupInfoByGroupID reports as "get group info
            // failed".
            default:
                return null;
        }
    }

    /**
     * Both overloads pass straight through to MeiHaoConversationManagerImpl, which updates the
     * aggregate subscription conversation after a deletion.
     */
    public static void updateMeiHaoConversationByDel(final XMessage message) {
        MeiHaoConversationManagerImpl.updateMeiHaoConversationByDel(message);
    }

    public static void updateMeiHaoConversationByDel(final String groupid, final int groupChatType, final long istop) {
        MeiHaoConversationManagerImpl.updateMeiHaoConversationByDel(groupid, groupChatType, istop);
    }

    /**
     * Called from updateConversationReadSeq when the cache reports a subscription read seq change.
     */
    public static void createOrUpdateMeiHaoConversation(){
        MeiHaoConversationManagerImpl.createOrUpdateMeiHaoConversation();
    }


    /**
     * Both overloads pass straight through to CustomConversationManagerImpl for the aggregate
     * customer-service conversation.
     */
    public static void updateCusConversationByDel(XMessage message) {
        CustomConversationManagerImpl.updateCusConversationByDel(message);
    }

    public static void updateCusConversationByDel(String groupid, int isdel) {
        CustomConversationManagerImpl.updateCusConversationByDel(groupid, isdel);
    }

    /**
     * Called from updateConversationReadSeq when the cache reports a customer-service read seq
     * change.
     */
    public static void createOrUpdateCustomConversation(){
        CustomConversationManagerImpl.createOrUpdateCustomConversation();
    }
}
