/*
 * Sender is a lazily created singleton that starts IM connections, pages stored chat history,
 * reports seq ids and routes every incoming RemoteData frame. onMessage sends acknowledgement-type
 * frames to SenderBaseUtil, parses the remaining types from JSON and hands them to offline
 * handlers, notice handling, seq updates or MessageManager, then passes most frames on to
 * IMListenerManager on a background thread. The paging methods read from DataBaseDao and, when the
 * stored seq ids are not continuous, ask MsgBusiness, SubBusiness or CusBusiness to pull the
 * missing range from the server. The only mutable instance state is conTime. It is guarded by the
 * instance lock and keeps the work that follows a successful login from running again within 2000
 * ms.
 */
package com.cyroza.im.manager;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyroza.im.IMServiceProxy;
import com.cyroza.im.cache.PreferenceCache;
import com.cyroza.im.constants.IMConstants;
import com.cyroza.im.constants.ProgressState;
import com.cyroza.im.data.CusDataType;
import com.cyroza.im.data.ReceiveType;
import com.cyroza.im.data.RemoteData;
import com.cyroza.im.data.SubDataType;
import com.cyroza.im.db.dao.DataBaseDao;
import com.cyroza.im.manager.attach.resend.DelaySend;
import com.cyroza.im.manager.cache.MemoryCacheManager;
import com.cyroza.im.manager.mutils.ImageUtil;
import com.cyroza.im.manager.mutils.Logger;
import com.cyroza.im.manager.sender.SenderBaseUtil;
import com.cyroza.im.model.entity.CommonConversation;
import com.cyroza.im.model.entity.Conversation;
import com.cyroza.im.model.entity.CusConversation;
import com.cyroza.im.model.entity.SubConversation;
import com.cyroza.im.model.entity.XMessage;
import com.cyroza.im.model.inner.ReadReportBean;
import com.cyroza.im.model.inner.XData;
import com.cyroza.im.model.inner.XNotice;
import com.cyroza.im.model.inner.XReportSeq;
import com.cyroza.im.model.inner.XResult;
import com.cyroza.im.model.inner.notice.XEditGroupNotice;
import com.cyroza.im.model.inner.notice.XRevokeNotice;
import com.cyroza.im.model.listener.ILoadMessageCallBack;
import com.cyroza.im.model.listener.IMCallBack;
import com.cyroza.im.model.listener.RemoteMessageListener;
import com.cyroza.im.thread.XExecutorFactory;
import com.cyroza.im.utils.NetUtils;
import com.cyroza.im.utils.Utils;
import com.cyroza.im.utils.im.DataBeanUtils;
import com.cyroza.im.utils.im.OffLineHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the RemoteMessageListener that receives frames, and as the entry point for connecting,
 * paging history and reporting seq ids. Obtain the instance through getSender, because the
 * constructor is private.
 */
public class Sender implements RemoteMessageListener {
    private static final String TAG = "Sender";
    /**
     * Time in milliseconds of the last successful login that ran the reconnect work. It starts at
     * 0, so the first successful login always passes the 2000 ms check in loginAuthenticated.
     */
    private long conTime = 0L;


    /**
     * volatile is needed for the double-checked locking in getSender, so that a thread reading a
     * non-null value also sees a fully constructed object.
     */
    private static volatile Sender mInstance;

    private Sender() {
    }

    /**
     * The outer null check avoids locking once the instance exists. The inner check, made under
     * the class lock, stops two threads that both saw null from creating two instances.
     */
    public static Sender getSender() {
        if (mInstance == null) {
            synchronized (Sender.class) {
                if (mInstance == null) {
                    mInstance = new Sender();
                }
            }
        }
        return mInstance;
    }

    /**
     * Does nothing until the user info in PreferenceCache is initialised. When an IM address is
     * already stored it connects at once; otherwise it pulls the address first and connects only
     * from the success callback.
     */
    public void connect() {
        if (!PreferenceCache.getInstance().isInitUserInfo()) {
            Logger.e("connect error , user info not init");
            return;
        }
        if (!PreferenceCache.getInstance()
                .isPullIMAddress()) {//IM地址为空时，需要重新获取IM地址
            MsgBusiness.getInstance().pullImServerAddress(new IMCallBack() {
                @Override
                public void Complete(int taskId, Object data) {
                    Logger.d("pull im address success");
                    IMServiceProxy.getInstance().connect();
                }

                @Override
                public void Error(int taskId, Object data) {
                    // A failed address pull is only logged, and this method schedules no retry.
                    Logger.e("pull im address failed");
                }
            });
        } else {
            IMServiceProxy.getInstance().connect();
        }
    }

    //获取通分会话消息列表
    public void getCommonMsgListByTimeForPage(final String groupId, final int groupChatType,
            final XMessage msg, final int pageSize, final ILoadMessageCallBack callBack) {
        // Loads one page of a conversation's stored messages by send time, with msg as the anchor
        // (the oldest message already shown, or null for the first page). The result is always
        // delivered synchronously on the callback, and a null callback ends the call before
        // anything is read.
        if (callBack == null) {
            Logger.e("call back is null ");
            return;
        }
        if (TextUtils.isEmpty(groupId)) {
            callBack.onFail(-1, "groupId is  null");
            return;
        }
        // beginTime and page_begin together form the page cursor: the send time to start from, and
        // how many messages at exactly that time to skip.
        long beginTime;
        int page_begin = 0;
        if (msg == null) {
            // With no anchor, the page starts from the IM server's current time rather than the
            // device clock.
            beginTime = IMManager.getManager().getIMServerCurTime();
        } else {
            beginTime = msg.getSendTime();
            // Several messages can share one send time, so this counts the messages at the
            // anchor's time up to and including the anchor. Example: three messages share the time
            // and the anchor is the second, so page_begin is 2 and the next page skips those two.
            // If the anchor is not among them, page_begin becomes the count of all three.
            List<XMessage> messages = DataBaseDao.get()
                    .listMessagesSameTime(groupId, groupChatType, beginTime);
            if (messages != null) {
                for (XMessage item : messages) {
                    page_begin++;
                    if (TextUtils.equals(msg.getMsgId(), item.getMsgId())) {
                        break;
                    }
                }
            }
        }
        Logger.d("getMessageList:" + groupId + " page begin : " + page_begin);
        List<XMessage> messageList = DataBaseDao.get()
                .listMessagesByTimeNoDelAndHide(groupId, groupChatType, beginTime, page_begin,
                        pageSize);
        // Any non-empty page is reported with hasMore true. Only a null or empty page reports
        // false, so callers stop paging when a query returns nothing.
        if (messageList != null && messageList.size() > 0) {
            callBack.onSuccess(messageList, true);
            // The send time of the page's first entry bounds a second query over the same window.
            // That query gives the list used for the seq continuity check, and the anchor is
            // appended to it so the check also covers the link between the anchor and the page.
            long initTime = messageList.get(0).getSendTime();
            final List<XMessage> finalMessageList = DataBaseDao.get()
                    .listMessagesByTime(groupId, groupChatType, beginTime,
                            initTime, page_begin);
            if (msg != null) {
                finalMessageList.add(msg);
            }
            // The continuity check and any server pull run off the caller's thread, after the
            // callback has already returned the local page.
            XExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new Runnable() {
                @Override
                public void run() {
                    handleLocalMessageList(groupId, groupChatType, finalMessageList);
                }
            });
        } else {
            callBack.onSuccess(messageList, false);
        }
    }

    /**
     * Decides whether a page of local messages has gaps in its seq ids and, if so, pulls the
     * missing range for that conversation type. Nothing is done when the network is unavailable,
     * when the list has fewer than two entries, or when the conversation is not in the memory
     * cache or has been quit.
     */
    private void handleLocalMessageList(String groupId, int groupChatType,
            List<XMessage> finalMessageList) {
        boolean isNetAvailable = NetUtils.isNetAvailable(IMManager.getManager().getAppContext());
        if (!isNetAvailable) {
            return;
        }
        if (finalMessageList == null || finalMessageList.size() <= 1) {
            return;
        }
        Conversation cConversation = MemoryCacheManager.getInstance()
                .getConversation(groupId, groupChatType);
        if (cConversation == null) {
            return;
        }
        if (cConversation.getIsQuit() == IMConstants.Conversation.Quit.HasQuit) {
            return;
        }
        if (cConversation instanceof CommonConversation) {
            CommonConversation conversation = (CommonConversation) cConversation;
            // Only a positive result from checkIsSequence, measured against the conversation's
            // init seq, starts a pull.
            int notSameModel = DataBeanUtils
                    .checkIsSequence(finalMessageList, conversation.getInitSeq());
            if (notSameModel > 0) {
                long maxSeqId = finalMessageList.get(0).getMsgSeqId();
                // The pull's begin value is the larger of the first entry's seq id and the init
                // seq, so it never goes below the init seq. Example: first entry 40 and init seq
                // 55 give 55; first entry 70 and init seq 55 give 70.
                long beginSeqId = maxSeqId < conversation.getInitSeq() ? conversation.getInitSeq()
                        : maxSeqId;
                MsgBusiness.getInstance().pullOffLineMsgByGroupId(groupId, conversation.getReadSeq(),
                        finalMessageList.get(finalMessageList.size() - 1).getMsgSeqId(),
                        beginSeqId, 0);
            }
        } else if (cConversation instanceof SubConversation) {
            // Subscription conversations keep separate seq sequences for entries with sourceType 1
            // and for all other entries. Each sublist is therefore checked and pulled on its own,
            // against its own init and read seq ids.
            ArrayList<XMessage> artList = new ArrayList<>();
            ArrayList<XMessage> msgList = new ArrayList<>();
            for (XMessage message : finalMessageList) {
                if (message.getSourceType() == 1) {
                    artList.add(message);
                } else {
                    msgList.add(message);
                }
            }
            {  //文章
                SubConversation conversation = (SubConversation) cConversation;
                // The sourceType 1 entries are checked against getInitArtSeqId, and the begin
                // value is clamped to that init seq in the same way as for common conversations.
                int notSameModel = DataBeanUtils
                        .checkIsSequence(artList, conversation.getInitArtSeqId());
                if (notSameModel > 0) {
                    long maxSeqId = artList.get(0).getMsgSeqId();
                    long beginSeqId =
                            maxSeqId < conversation.getInitArtSeqId() ? conversation.getInitArtSeqId()
                                    : maxSeqId;
                    SubBusiness
                            .pullOfflineSubMsgByGroupId(groupId, conversation.getReadArtSeqId(),
                                    artList.get(artList.size() - 1).getMsgSeqId(),
                                    beginSeqId, 1, 0);
                }
            }
            {  //消息
                SubConversation conversation = (SubConversation) cConversation;
                // The remaining entries are checked against getInitMsgSeqId and use
                // getReadMsgSeqId as the read seq for the pull.
                int notSameModel = DataBeanUtils
                        .checkIsSequence(msgList, conversation.getInitMsgSeqId());
                if (notSameModel > 0) {
                    long maxSeqId = msgList.get(0).getMsgSeqId();
                    long beginSeqId =
                            maxSeqId < conversation.getInitMsgSeqId() ? conversation.getInitMsgSeqId()
                                    : maxSeqId;
                    SubBusiness.pullOfflineSubMsgByGroupId(groupId, conversation.getReadMsgSeqId(),
                            msgList.get(msgList.size() - 1).getMsgSeqId(), beginSeqId,
                            1, 0);
                }
            }
        }else if (cConversation instanceof CusConversation) {
            CusConversation  conversation = (CusConversation) cConversation;
            // Cus conversations are checked against 0 instead of an init seq, so the begin value
            // is the first entry's seq id with no clamping.
            int notSameModel = DataBeanUtils
                    .checkIsSequence(finalMessageList, 0);
            if (notSameModel > 0) {
                long maxSeqId = finalMessageList.get(0).getMsgSeqId();
                CusBusiness.pullOfflineCusMsgByGroupId(groupId, conversation.getChannelid(),
                        conversation.getReadseqid(),
                        finalMessageList.get(finalMessageList.size() - 1).getMsgSeqId(),
                        maxSeqId, 0, 0);
            }
        }
    }

    /**
     * Older paging by seq id instead of send time, supported only for a cached CommonConversation.
     * Each of the three rejection cases reports code -1 with the same "groupId is  null" text.
     */
    @Deprecated
    public void getCommonListMessageFromPage(final String groupId, final int groupChatType,
            final XMessage ds, final int pageSize, ILoadMessageCallBack callBack) {
        if (TextUtils.isEmpty(groupId)) {
            if (callBack != null) {
                callBack.onFail(-1, "groupId is  null");
            }
            return;
        }
        Conversation cConversation = MemoryCacheManager.getInstance()
                .getConversation(groupId, groupChatType);
        if (cConversation == null) {
            if (callBack != null) {
                callBack.onFail(-1, "groupId is  null");
            }
            return;
        }
        if (!(cConversation instanceof CommonConversation)) {
            if (callBack != null) {
                callBack.onFail(-1, "groupId is  null");
            }
            return;
        }
        CommonConversation conversation = (CommonConversation) cConversation;
        // endSeqId starts at the conversation's init seq, the lowest seq the page check is
        // measured against. It may be raised below to the page's first seq id before a server
        // pull.
        long endSeqId = conversation.getInitSeq();
        long beginSeqId;
        int page_begin = 0;
        if (ds == null) {
            // With no anchor, paging starts from the conversation's max seq.
            beginSeqId = conversation.getMaxSeq();
        } else {
            beginSeqId = ds.getMsgSeqId();
            // Same offset rule as the time-based variant: count the messages that share the
            // anchor's seq id, up to and including the anchor.
            List<XMessage> messageList = DataBaseDao.get()
                    .listMessagesSameSeqId(groupId, groupChatType, beginSeqId);
            if (messageList != null) {
                for (XMessage item : messageList) {
                    page_begin++;
                    if (TextUtils.equals(ds.getMsgId(), item.getMsgId())) {
                        break;
                    }
                }
            }
        }
        Logger.d(
                "getMessageList:" + groupId + "   maxSeqId:" + conversation.getMaxSeq()
                        + " initSeqId:" + conversation.getInitSeq()
                        + " beginSeqId:" + beginSeqId
                        + " page begin : " + page_begin);
        List<XMessage> messageList = DataBaseDao.get()
                .listMessagesBySeqIdNoDelAndHide(groupId, groupChatType, beginSeqId, page_begin,
                        pageSize);
        if (messageList != null && messageList.size() > 0) {
            long initSeqId = messageList.get(0).getMsgSeqId();
            // Second query over the range from beginSeqId to the first entry's seq id. The anchor
            // is appended so the continuity check covers the whole span the page represents.
            List<XMessage> messages = DataBaseDao.get()
                    .listMessagesBySeqId(groupId, groupChatType, beginSeqId, initSeqId, page_begin);
            if (ds != null) {
                messages.add(ds);
            }
            int notSameModel = DataBeanUtils.checkIsSequence(messages, endSeqId);
            // With no gap, more pages exist only when the page came back full. With a gap,
            // checkIsSequence's result is added to the page size. Example: pageSize 20, 15 entries
            // returned and a result of 5 give 15 + 5 >= 20, so true.
            boolean isHaveMore =
                    notSameModel <= 0 ? messageList.size() >= pageSize : messageList.size()
                            + notSameModel >= pageSize;
            // If the page has not yet reached the init seq, the server pull ends at the page's
            // first seq id. Otherwise no older messages exist, so isHaveMore is forced false.
            // Example: init seq 100 and first entry 130 set endSeqId to 130; a first entry of 100
            // sets false.
            if (initSeqId > endSeqId) {
                endSeqId = initSeqId;
            } else {
                isHaveMore = false;
            }
            // The local page is delivered before the quit and gap checks, so callers get stored
            // data even when a server pull follows.
            if (callBack != null) {
                callBack.onSuccess(messageList, isHaveMore);
            }
            if (conversation.getIsQuit() == IMConstants.Conversation.Quit.HasQuit) {
                return;
            }
            if (notSameModel <= 0) {
                return;
            }
            Logger.d("getMessageFromLocal beginSeqId: " + beginSeqId + " endSeqId:" + endSeqId
                    + "  net status :" + NetUtils
                    .isNetAvailable(IMManager.getManager().getAppContext()));
            // Pulls from beginSeqId to endSeqId using the conversation's current read seq.
            getCommonMsgListFromServer(groupId, conversation.getReadSeq(), beginSeqId, endSeqId);
        } else {
            if (callBack != null) {
                callBack.onSuccess(messageList, false);
            }
        }
    }

    /**
     * The online check runs on the caller's thread; the pull itself runs on the cached background
     * executor.
     */
    private void getCommonMsgListFromServer(final String groupId, final long readSeqId,
            final long beginSeqId,
            final long endSeqId) {
        boolean isNetAvailable = NetUtils.isNetAvailable(IMManager.getManager().getAppContext());
        if (!isNetAvailable) {
            return;
        }
        XExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                Logger.e("getMessageList  pullMsgByGroupId" + " : groupId "
                        + groupId + " end seq id : "
                        + endSeqId + " start seq id ："
                        + beginSeqId);
                MsgBusiness.getInstance()
                        .pullOffLineMsgByGroupId(groupId, readSeqId, beginSeqId, endSeqId, 0);
            }
        });
    }

    /**
     * Marks a conversation as fully read. A read report is built from the cached conversation,
     * applied locally first and then sent. An unknown conversation is ignored.
     */
    public void setAllReadByGroupId(final String groupId, final int groupChatType) {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        XExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                Conversation conversation = MemoryCacheManager.getInstance()
                        .getConversation(groupId, groupChatType);
                if (conversation == null) {
                    return;
                }
                XReportSeq bean = DataBeanUtils.getReadReportByConversation(conversation);
                List<XReportSeq> inits = new ArrayList<>();
                inits.add(bean);
                // The local read seq is updated before the virtual-conversation check.
                // Conversations that never upload their seq still show as read on this device.
                handleIssueReadSeqId(inits);
                //虚拟美号会话）,不需要上传Seq
                if (IMCommonUtils.isVirtualMeiHao(conversation)) {
                    return;
                }
                // The second argument is true here. The resend of stored reports in
                // sendFailedReportSeqWhenConnect passes false.
                SenderBaseUtil.sendReadSeqId(inits, true);
            }
        });
    }

    /**
     * Resends the init, read and receive seq reports kept in the database, in that order, after a
     * connection is established. Each kind is skipped when nothing is stored for it.
     */
    public void sendFailedReportSeqWhenConnect() {
        List<XReportSeq> inits = DataBaseDao.get().listInitSeq();
        if (inits != null && inits.size() > 0) {
            SenderBaseUtil.sendInitSeqId(inits, false);
        }
        List<XReportSeq> reads = DataBaseDao.get().listReadSeq();
        if (reads != null && reads.size() > 0) {
            SenderBaseUtil.sendReadSeqId(reads, false);
        }
        List<XReportSeq> receives = DataBaseDao.get().listReceiveSeq();
        if (receives != null && receives.size() > 0) {
            SenderBaseUtil.sendReceiveSeqId(receives, false);
        }
    }

    /**
     * Reports the receive seq of each given conversation. Virtual conversations and conversations
     * without a receive report are left out, and the local receive seq is updated before the send.
     */
    public void sendReceivedSeqId(List<? extends Conversation> sortConversations) {
        if (sortConversations == null || sortConversations.size() <= 0) {
            return;
        }
        List<XReportSeq> inits = new ArrayList<>();//收取seq标志上报
        for (Conversation conversation : sortConversations) {
            //虚拟美号会话）,不需要上传reveiveSeq
            if (IMCommonUtils.isVirtualMeiHao(conversation) || IMCommonUtils
                    .isVirtualCustom(conversation)) {
                continue;
            }
            XReportSeq receiveReportBean =
                    DataBeanUtils.getReceiveReportByConversation(conversation);
            if (receiveReportBean == null) {
                continue;
            }
            inits.add(receiveReportBean);
        }
        handleIssueReceiveSeqId(inits);
        SenderBaseUtil.sendReceiveSeqId(inits, true);
    }

    /**
     * Sends a read receipt for one message. The callback always receives the original message:
     * task id 0 on completion and -1 on error.
     */
    public void sendReadReportMsg(final XMessage message,
            final IMCallBack<XMessage> callBack) {
        if (message == null) {
            if (callBack != null) {
                callBack.Error(-1, "message is null");
            }
            return;
        }
        // Messages with group type 2 complete at once without sending any receipt.
        if (message.getGroupType() == 2) {
            if (callBack != null) {
                callBack.Complete(0, message);
            }
            return;
        }
        // The receipt names the message's sender, group, chat type, func tag and id, with the
        // current IM user as the reader.
        ReadReportBean readBean = new ReadReportBean();
        readBean.setSenderId(message.getSenderId());
        readBean.setGroupId(message.getGroupId());
        readBean.setGroupChatType(message.getGroupChatType());
        readBean.setReaderId(IMManager.getManager().getIMUid());
        readBean.setMsgFuncTag(message.getMsgFuncTag());
        readBean.setMsgId(message.getMsgId());
        SenderBaseUtil.sendReadReportMsg(readBean, true, new IMCallBack() {
            @Override
            public void Complete(int taskId, Object data) {
                if (callBack != null) {
                    callBack.Complete(0, message);
                }
            }

            @Override
            public void Error(int taskId, Object data) {
                if (callBack != null) {
                    callBack.Error(-1, message);
                }
            }
        });
    }

    /**
     * Reports the init seq of each given conversation, skipping virtual ones and those without an
     * init report. The local init seq is updated before the send, and nothing is sent when no
     * reports were collected.
     */
    public void sendInitSeq(List<? extends Conversation> sortConversations) {
        if (sortConversations == null || sortConversations.isEmpty()) {
            return;
        }
        List<XReportSeq> inits = new ArrayList<>();//初始seq上报
        for (Conversation conversation : sortConversations) {
            //虚拟美号会话）,不需要上传Seq
            if (IMCommonUtils.isVirtualMeiHao(conversation)
                    || IMCommonUtils.isVirtualCustom(conversation)) {
                continue;
            }
            XReportSeq readReportBean =
                    DataBeanUtils.getInitReportByConversation(conversation);
            if (readReportBean == null) {
                continue;
            }
            inits.add(readReportBean);
            Logger.d("report bean : " + readReportBean);
        }
        if (inits.size() <= 0) {
            return;
        }
        handleIssueInitSeqId(inits);
        SenderBaseUtil.sendInitSeqId(inits, true);
    }

    //断线重连上报读书
    public void uploadReadReportWhenReSendMessage() {
        // Stored entries of type "3" each hold a ReadReportBean as JSON. Each non-empty one is
        // resent with false and no callback, and the stored entries are not removed here.
        List<XData> xDatas = DataBaseDao.get()
                .listXDataByType("3");
        if (xDatas != null) {
            for (XData xData : xDatas) {
                String message = xData.getValue();
                if (!TextUtils.isEmpty(message)) {
                    ReadReportBean body = JSON.parseObject(message, ReadReportBean.class);
                    SenderBaseUtil.sendReadReportMsg(body, false, null);
                }
            }
        }
    }

    /**
     * Routes one incoming frame. Acknowledgement types first go to SenderBaseUtil. The switch then
     * handles the frame's payload, and finally the frame is passed to the listeners unless it was
     * marked virtual or returned early. A null frame is only logged.
     */
    @Override
    public void onMessage(RemoteData remoteData) {
        if (remoteData == null) {
            Logger.d("data is null");
            return;
        }
        int type = remoteData.getType();
        Logger.e("on message type " + type);
        // LOGIN, GROUP_CONVERSATION and GROUP_CONVERSATION_BY_GRPID appear here and again in the
        // switch below, so those frames are processed both as acknowledgements and by their own
        // case.
        if (type == ReceiveType.LOGIN ||
                type == ReceiveType.LOGOUT ||
                type == ReceiveType.GROUP_CONVERSATION ||
                type == ReceiveType.GROUP_CONVERSATION_BY_GRPID ||
                type == ReceiveType.SUBMIT_READSEQ_MSG_ACK ||
                type == ReceiveType.SUBMIT_INITSEQ_MSG_ACK ||
                type == ReceiveType.NOTICE_MSG_ACK ||
                type == ReceiveType.REVOKE_MSG_ACK ||
                type == ReceiveType.READREPORT_MSG ||
                type == ReceiveType.SUBMIT_RECEIVE_SEQ_ID_ACK ||
                type == ReceiveType.MESSAGE_ACK ||
                type == ReceiveType.CONSULT_ACK ||
                type == SubDataType.ReceiveType.SUB_MSG_ACK ||
                type == SubDataType.ReceiveType.SUB_SUBMIT_INIT_ACK ||
                type == SubDataType.ReceiveType.SUB_SUBMIT_READ_ACK ||
                type == SubDataType.ReceiveType.SUB_SUBMIT_RECEIVE_ACK ||
                type == CusDataType.ReceiveType.CUS_MSG_ACK) {
            SenderBaseUtil.processRemoteMessage(remoteData);
        }
        // Only MESSAGE_CMDMESSAGE can set this flag. When set, the frame is not passed on to the
        // listeners.
        boolean virtualMessage = false;
        switch (type) {
            case ReceiveType.MESSAGE_CMDMESSAGE:
                XMessage ackMessage =
                        JSON.parseObject(remoteData.getData(), XMessage.class);
                if (ackMessage != null && !TextUtils.isEmpty(
                        ackMessage.getReceiveUids())) {
                    // The flag ends up true when the command names recipients and the current user
                    // is not among them. Example: receiveUids "5,7" with user 9 leaves false after
                    // the loop, and negation gives true, so the frame is dropped. For user 7 the
                    // result is false and the frame is passed on. Empty receiveUids leave it
                    // false.
                    String[] uidList = ackMessage.getReceiveUids().split(",");
                    if (uidList.length > 0) {
                        for (String uid : uidList) {
                            if (uid.equals(String.valueOf(IMManager.getManager().getIMUid()))) {
                                virtualMessage = true;
                                break;
                            }
                        }
                        virtualMessage = !virtualMessage;
                    }
                }
                break;
            // A single notice arrives as one JSON object; an offline batch arrives as a JSON
            // array, and each notice is handled in order.
            case ReceiveType.NOTICE_MSG:
                if (!TextUtils.isEmpty(remoteData.getData())) {
                    XNotice noticeMessage =
                            JSON.parseObject(remoteData.getData(), XNotice.class);
                    handlerNoticeMessage(noticeMessage);
                } else {
                    Logger.d("NOTICE_MSG data getData is null ");
                }
                break;
            case ReceiveType.NOTICE_OFFLINE_MSG: {
                String offLineData = remoteData.getData();
                if (TextUtils.isEmpty(offLineData)) {
                    Logger.d("NOTICE_OFFLINE_MSG data getData is null ");
                    break;
                }
                List<XNotice> xNotices = JSON.parseArray(offLineData, XNotice.class);
                if (xNotices == null || xNotices.isEmpty()) {
                    break;
                }
                for (XNotice xNotice : xNotices) {
                    handlerNoticeMessage(xNotice);
                }
            }
            break;
            case ReceiveType.ISSUE_READSEQ_MSG://阅读上报完成
            case SubDataType.ReceiveType.SUB_ISSUE_READ: {
                // An empty payload returns from onMessage entirely, so this frame is not passed to
                // the listeners either.
                if (TextUtils.isEmpty(remoteData.getData())) {
                    return;
                }
                // The payload is an object whose "params" field holds the array of read seq
                // reports; each report updates the matching conversation.
                List<XReportSeq> results = JSONArray
                        .parseArray(JSON.parseObject(remoteData.getData())
                                .getString("params"), XReportSeq.class);
                handleIssueReadSeqId(results);
            }
            break;
            // Offline message lists for common, subscription and Cus conversations share one
            // handler, since each arrives as an array of XMessage.
            case ReceiveType.LOGIN_PULL_OFFLINE_MESSAGE:
            case SubDataType.ReceiveType.SUB_OFFINE_MSG_LIST:
            case CusDataType.ReceiveType.CUS_OFFINE_MSG_LIST: {
                List<XMessage> xMessageList =
                        JSON.parseArray(remoteData.getData(), XMessage.class);
                OffLineHandler.getInstance().handleOffLineMsg(xMessageList);
            }
            break;
            // An alarm or network-change event simply retries the connection.
            case ReceiveType.ALARM_AND_NET_CONNECT_RECEIVER:
                Logger.e("receiver  alarm_and_net_connect_receiver");
                connect();
                break;
            case ReceiveType.CONNECT_ERROR_UNKNOW_HOST:
            case ReceiveType.CONNECT_ERROR_TIME_OUT:
                // an IM address older than 30 minutes is fetched again before connecting
                if (System.currentTimeMillis()
                        - PreferenceCache.getInstance().getPullImServerAddressTime() > 1800000L) {
                    PreferenceCache.getInstance().clearImServerAddress();
                }
                // After either connection error, connect runs again whether or not the stored
                // address was cleared.
                connect();
                break;
            // Only state 0 starts the post-login work; any other state is passed to the listeners
            // without further action here.
            case ReceiveType.LOGIN:
                XResult result = JSON
                        .parseObject(remoteData.getData(), XResult.class);
                int code = result.getState();
                loginAuthenticated(code);
                break;
            // New messages of all four kinds are parsed into XMessage and handed to
            // MessageManager.
            case ReceiveType.MESSAGE_NEWMESSAGE:
            case ReceiveType.CONSULT_NEWMESSAGE:
            case SubDataType.ReceiveType.SUB_RECEIVE_MSG:
            case CusDataType.ReceiveType.CUS_RECEIVE_MSG:
                XMessage msg = JSON.parseObject(remoteData.getData(), XMessage.class);
                MessageManager.fireReceiveMessage(msg);
                break;
            // A single conversation's data updates the stored group seq ids; an empty payload
            // changes nothing.
            case ReceiveType.GROUP_CONVERSATION_BY_GRPID:
                String extraNotice = remoteData.getData();
                if (!TextUtils.isEmpty(extraNotice)) {
                    CommonConversation conversation =
                            JSON.parseObject(extraNotice, CommonConversation.class);
                    DataBaseDao.get().updateGroupSeqID(conversation);
                }
                break;
            // No local action for this type; the frame still reaches the listener dispatch below.
            case ReceiveType.ISSUE_INITSEQ_MSG:
                break;
            case ReceiveType.GROUP_CONVERSATION://群会话列表
                Logger.e("GROUP_CONVERSATION start ");
                List<CommonConversation> groupOffList = JSON
                        .parseArray(remoteData.getData(), CommonConversation.class);
                OffLineHandler.getInstance().handleOffLineCommonConversation(groupOffList);
                break;
            // Offline conversation lists are parsed by type and handed to the matching
            // OffLineHandler method.
            case CusDataType.ReceiveType.CUS_OFFINE_GROUP_LIST:
                List<CusConversation> cusConList = JSON
                        .parseArray(remoteData.getData(), CusConversation.class);
                OffLineHandler.getInstance().handleOffLineCusConversation(cusConList);
                break;

            case SubDataType.ReceiveType.SUB_OFFINE_GROUP_LIST://订阅号会话列表
                List<SubConversation> subConList = JSON
                        .parseArray(remoteData.getData(), SubConversation.class);
                OffLineHandler.getInstance().handleOffLineSubConversation(subConList);
                break;
            default://事件触发
                Logger.e("not process type " + remoteData.getType());
        }
        // Every frame that reaches this point goes to the listeners, including types already
        // handled above.
        if (virtualMessage) {
            return;
        }
        fireOnMessageListener(type, remoteData.getData());
    }


    /**
     * Turns the payload into the object the listeners expect, on a background thread, then fires
     * IMListenerManager with the type and that object.
     */
    public void fireOnMessageListener(final int type, final String data) {
        XExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                Object result = null;
                switch (type) {
                    case ReceiveType.CONNECT:
                        result = JSON.parseObject(data, XResult.class);
                        Logger.e("fireOnMessageListener connect result : " + result);
                        break;
                    case ReceiveType.MESSAGE_CMDMESSAGE:
                        result = JSON.parseObject(data, XMessage.class);
                        break;
                    case ReceiveType.PULL_OFFLINE_MESSAGE_OVER: //离线消息结束
                        Logger.d("ReceiveType.pull offline message over run....");
                        result = data;
                        break;
                    // The network-warning type always yields an empty string, whatever the
                    // payload.
                    case ReceiveType.FILEUPDW_NETWARNING:
                        result = "";
                        break;
                    case ReceiveType.TOKEN_ERROR:
                        result = JSON.parseObject(data, XResult.class);
                        Logger.d("fireOnMessageListener:token error or time out");
                        break;
                    case ReceiveType.TOKEN_TIMEOUT:
                        result = JSON.parseObject(data, XResult.class);
                        Logger.d("fireOnMessageListener:token error or time out");
                        break;
                    case ReceiveType.KICK_USER:
                        Logger.d("ReceiveType.KICK_USER run....");
                        result = data;
                        break;
                    case ReceiveType.FUC_PARAMS_ERROR:
                        result = data;
                        break;
                    case ReceiveType.MESSAGE_FUC_DELETE:
                        result = JSON.parseObject(data, XMessage.class);
                        break;
                    // Types not listed still fire the listeners, with a null result.
                    default:
                        Logger.e("fireOnMessageListener  type not hand ");
                        break;
                }
                IMListenerManager.getInstance().fireIMListener(type, result);
            }
        });
    }

    /**
     * Runs the reconnect work on a background thread when the login state is 0. Successes less
     * than 2000 ms apart are ignored; example: a second success 1000 ms after the first sees
     * subTime 1000 and does nothing.
     */
    private void loginAuthenticated(final int code) {
        XExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                if (code == 0) {//OK
                    long subTime;
                    synchronized (Sender.this) {
                        subTime = System.currentTimeMillis() - conTime;
                        if (subTime > 2000L) {
                            // conTime is read and written under the Sender lock, so only one
                            // task passes the check.
                            conTime = System.currentTimeMillis();
                        }
                    }
                    Logger.e("loginAuthenticated ok sub time : " + subTime);
                    // Order of the reconnect work: upload top state, resend stored seq reports,
                    // resend stored read receipts, pull the conversation list, set the network
                    // warning flag, resend pending messages, then upload the error log.
                    if (subTime > 2000L) {
                        MsgBusiness.getInstance().uploadTopStateToServer();
                        sendFailedReportSeqWhenConnect();
                        uploadReadReportWhenReSendMessage();
                        MsgBusiness.getInstance().pullConversationList(null);
                        Logger.e("loginAuthenticated network type: "
                                + NetUtils.getNetType(IMManager.getManager().getAppContext())
                                + " network state: " + (NetUtils
                                .isNetAvailable(IMManager.getManager().getAppContext()) ? " true"
                                : " false"));
                        DelaySend.getInstance().setNetWarning(true);
                        MessageSenderUtil.getInstance().beginReSendMessage();
                        IMCommonUtils.uploadErrorLog();
                    }
                }
            }
        });
    }

    /**
     * Applies each read seq report to its conversation. A null or empty list is a no-op.
     */
    private void handleIssueReadSeqId(List<XReportSeq> results) {
        if (results == null || results.size() <= 0) {
            return;
        }
        for (XReportSeq item : results) {
            ConversationManager.updateConversationReadSeq(item);
        }
    }

    /**
     * Applies each receive seq report to its conversation. A null or empty list is a no-op.
     */
    private void handleIssueReceiveSeqId(List<XReportSeq> results) {
        if (results == null || results.size() <= 0) {
            return;
        }
        for (XReportSeq item : results) {
            ConversationManager.updateConversationReceiveSeq(item);
        }
    }

    /**
     * Applies each init seq report to its conversation. A null or empty list is a no-op.
     */
    private void handleIssueInitSeqId(List<XReportSeq> inits) {
        if (inits == null || inits.size() <= 0) {
            return;
        }
        for (XReportSeq item : inits) {
            ConversationManager.updateConversationInitSeq(item);
        }
    }

    /**
     * Handles one notice by its type, reading the details from its JSON extra. Types 2, 3 and 4
     * are acted on and all others are ignored. A null notice is only logged.
     */
    private void handlerNoticeMessage(XNotice xNotice) {
        if (xNotice == null) {
            Logger.d("handlerNoticeMessage  xNotice is null");
            return;
        }
        int noticeType = xNotice.getNoticeType();
        switch (noticeType) {
            case 2: {//消息撤回
                String extra = xNotice.getJsonExtra();
                if (TextUtils.isEmpty(extra)) {
                    return;
                }
                XRevokeNotice revokeNotice = JSON.parseObject(extra, XRevokeNotice.class);
                // The revoked message is looked up by group, id and chat type. If it is not stored
                // locally nothing happens, and no acknowledgement is sent.
                XMessage message = DataBaseDao.get()
                        .getMessageInfo(revokeNotice.getGroupId(), revokeNotice.getMsgId(),
                                revokeNotice.getGroupChatType());
                if (message == null) {
                    return;
                }
                // For a revoked file message, a download still in progress is paused and any file
                // already saved under the file box path is deleted.
                if (message.getMsgType() == IMConstants.Message.Type.TYPE_ATTACH) {//文件
                    if (message.getAttachStatus() == ProgressState.LOADING.ordinal()) {
                        IMManager.getManager().pauseDownLoadFile(message);
                    }
                    String attachUrl = message.getAttachUrl();
                    Logger.d("pauseAndDelDownLoadFile fileName is:" + attachUrl);
                    if (!TextUtils.isEmpty(attachUrl)) {
                        Utils.deleteFileOrDirectory(ImageUtil.getFileBoxPath() + attachUrl);
                    }
                }
                MessageManager.fireRevokeMessageChangeListener(message);
                // The acknowledgement carries the notice's own id rather than the revoked
                // message's id. Its result is only logged.
                SenderBaseUtil.sendNoticeMessageAck(revokeNotice.getGroupId(),
                        message.getGroupChatType(),
                        xNotice.getMsgId(), new IMCallBack() {
                            @Override
                            public void Complete(int taskId, Object data) {
                                Logger.d("sendNoticeMessageAck  OK");
                            }

                            @Override
                            public void Error(int taskId, Object data) {
                                Logger.d("sendNoticeMessageAck  ERROR");
                            }
                        });
            }
            break;
            case 3: {//删除功能性消息
                String extra = xNotice.getJsonExtra();
                if (TextUtils.isEmpty(extra)) {
                    return;
                }
                // The extra holds a ReadReportBean. It must name both a group and a message, and
                // only messages with func tag 1 are deleted.
                ReadReportBean readReportBean = JSON.parseObject(extra, ReadReportBean.class);
                if (readReportBean == null) {
                    return;
                }
                if (TextUtils.isEmpty(readReportBean.getGroupId()) || TextUtils
                        .isEmpty(readReportBean.getMsgId())) {
                    return;
                }
                String groupId = readReportBean.getGroupId();
                String msgId = readReportBean.getMsgId();
                int funcTag = readReportBean.getMsgFuncTag();
                if (funcTag != 1) {//功能性消息
                    return;
                }
                XMessage mMessage = DataBaseDao.get()
                        .getMessageInfo(groupId, msgId, readReportBean.getGroupChatType());
                if (mMessage == null) {
                    return;
                }
                // The message is deleted first and the notice acknowledged afterwards, using the
                // stored message's chat type.
                IMCommonUtils.deleteIMMessage(mMessage);
                SenderBaseUtil.sendNoticeMessageAck(groupId, mMessage.getGroupChatType(),
                        xNotice.getMsgId(), new IMCallBack() {
                            @Override
                            public void Complete(int taskId, Object data) {
                                Logger.d("sendNoticeMessageAck2  OK");
                            }

                            @Override
                            public void Error(int taskId, Object data) {
                                Logger.d("sendNoticeMessageAck2  ERROR");
                            }
                        });
            }
            break;
            case 4://修改群信息
                String extra = xNotice.getJsonExtra();
                if (TextUtils.isEmpty(extra)) {
                    return;
                }
                // The group edit notice carries its own JSON extra. optType 1 updates the top time
                // and 2 updates the message-blocked state; other optType values change nothing.
                XEditGroupNotice editGroupNotice =
                        JSON.parseObject(extra, XEditGroupNotice.class);
                if (editGroupNotice == null) {
                    return;
                }
                String jsonExtra = editGroupNotice.getExtra();
                if (TextUtils.isEmpty(jsonExtra)) {
                    return;
                }
                JSONObject object = JSON
                        .parseObject(jsonExtra);
                int optType = editGroupNotice.getOptType();
                switch (optType) {
                    case 1://置顶状态变更
                        // Keys missing from the extra are read as 0 by getLongValue and
                        // getIntValue.
                        long topTime = object.getLongValue("topTime");
                        IMCommonUtils
                                .setTopByDB(editGroupNotice.getGroupId(),
                                        editGroupNotice.getGroupType(),
                                        editGroupNotice.getGroupChatTyp(), topTime);
                        break;
                    case 2://聊天功能变更
                        int isMsgBlocked = object.getIntValue("isMsgBlocked");
                        IMCommonUtils
                                .setMsgBlockedByDB(editGroupNotice.getGroupId(),
                                        editGroupNotice.getGroupType(),
                                        editGroupNotice.getGroupChatTyp(), isMsgBlocked);
                        break;

                }
                break;
            default:
        }
    }

}
