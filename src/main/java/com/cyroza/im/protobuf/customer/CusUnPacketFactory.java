/*
 * Turns incoming customer-service Protocol packets and offline user data into RemoteData, XMessage
 * and CusConversation objects. processCusProtocol dispatches by command: live messages and notice
 * messages are parsed as CustomerMsg and mapped to an XMessage, and read-report replies become an
 * XResult. initCusMessage is the shared mapper behind live messages, a conversation's last and
 * offline messages, and paged offline messages. Besides copying fields, it sets read status
 * relative to the current uid and may queue a background download of a voice attachment.
 * getCusConversationList and getPageOffLineMessage take a ProtoIM.UserData directly.
 */
package com.cyroza.im.protobuf.customer;

import android.content.Context;
import android.text.TextUtils;

import com.cyroza.im.cache.PreferenceCache;
import com.cyroza.im.constants.IMConstants;
import com.cyroza.im.data.CusDataType;
import com.cyroza.im.data.RemoteData;
import com.cyroza.im.manager.IMCommonUtils;
import com.cyroza.im.manager.IMManager;
import com.cyroza.im.manager.MsgBusiness;
import com.cyroza.im.manager.mutils.ImageUtil;
import com.cyroza.im.manager.mutils.Logger;
import com.cyroza.im.model.entity.CusConversation;
import com.cyroza.im.model.entity.XAttach;
import com.cyroza.im.model.entity.XMessage;
import com.cyroza.im.model.inner.XResult;
import com.cyroza.im.protobuf.Protocol;
import com.cyroza.im.protobuf.common.ProtoIM;
import com.cyroza.im.protobuf.customer.protocol.CustomerService;
import com.cyroza.im.thread.XExecutorFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 客服消息解析类
 */
@SuppressWarnings("all")
public class CusUnPacketFactory {
    /**
     * Prefix for log lines written by this class, including the background voice-download error
     * log.
     */
    private static final String TAG = "CusUnPacketFactory---";

    /**
     * Returns null for a null packet, an unknown command, or any exception while parsing or
     * mapping, since exceptions are caught and logged, so callers cannot tell these cases apart.
     */
    public static RemoteData processCusProtocol(Protocol subProtocol) {
        if (subProtocol == null) {
            return null;
        }
        RemoteData returnData = null;
        try {
            short clientResponse = subProtocol.command;
            switch (clientResponse) {
                case CusCommand.CMD_CUS_CUSTOMERMSG://消息实时解析
                    // The body is parsed here and mapped with the current uid and download base
                    // URL from PreferenceCache; an empty base URL disables voice downloads in
                    // initCusMessage.
                    returnData = getCusMessage(subProtocol, CustomerService.CustomerMsg.parseFrom(subProtocol.body),
                            PreferenceCache.getInstance().getImUid(),
                            PreferenceCache.getInstance().getCommonDownLoadFileUrl(),
                            IMManager.getManager().getAppContext());
                    break;
                case CusCommand.CMD_CUS_RECVREDSEQ://已读消息上报回执

                    Logger.e("shr -- 收到客服上报的回执");
                    returnData = getSubmitReadSeqResult(subProtocol);
                    break;
                case CusCommand.CMD_CUS_NOTICE_MSG://功能性消息解析
                    Logger.e("shr -- 收到客服功能性消息");
                    // Notice messages reuse the CustomerMsg layout but are mapped by
                    // getCusNoticeMsg, which copies no attachment, location, original-image or
                    // delete data.
                    returnData = getCusNoticeMsg(subProtocol, CustomerService.CustomerMsg.parseFrom(subProtocol.body),
                            PreferenceCache.getInstance().getImUid());
                    break;
                default:
                    Logger.d("command is not customer ");
                    break;
            }
        } catch (Exception e) {
            Logger.e("process sub command error : ", e);
        }
        return returnData;
    }

    /**
     * 获取客服功能性消息
     */
    
    private static RemoteData getCusNoticeMsg(Protocol subProtocol, final CustomerService.CustomerMsg msg, long uid) {
        // Builds the RemoteData for a notice message; the data is an XMessage when the packet
        // result is 0, otherwise an empty string, while type, trace id and result code are always
        // set.
        RemoteData returnData = new RemoteData();

        // Starts at 1 and stays 1 only for a command message whose packet has ack other than 1.
        int dateType = 1;
        boolean isCmdMesage = false;
        if (subProtocol.result == 0) {
            XMessage message = new XMessage();
            message.setGroupId(msg.getGroupId());
            message.setChannelId(msg.getChannelId());
            message.setPlatformId(msg.getPlatformId());
            message.setShopId(msg.getShopId());
            message.setMsgId(msg.getMsgId());
            message.setMsgType(msg.getMsgType());
            message.setMsgBody(msg.getMsgBody());
            message.setSenderId(msg.getSenderId());
            message.setSenderName(msg.getSenderName());
            message.setGroupType(msg.getGroupType());
            message.setReceiveUids(msg.getReceiveUidsList());
            message.setWhetherNonCount(msg.getWhetherNonCount());//是否非计数
            message.setWhetherHide(msg.getWhetherHide());//是否隐藏
            if (subProtocol == null) {
                message.setSendTime(0);
            } else {
                message.setSendTime(subProtocol.getTime());
            }
            // The packet time is used only as a fallback: a positive send time inside the message
            // overrides it.
            if (msg.getSendTime() > 0) {//优先使用服务器发送过来的时间
                message.setSendTime(msg.getSendTime());
            }
            message.setMsgSeqId(msg.getMsgSeqId());
            message.setMsgUrl(msg.getMsgUrl());
            if (uid == msg.getSenderId()) {

                message.setStatus(IMConstants.Message.Status.STATUS_SUCCESS);
            } else {

                if (message.getWhetherHide() == 1 || msg.getWhetherNonCount() == 1) {
                    message.setStatus(IMConstants.Message.Status.STATUS_HASREAD);
                } else {
                    message.setStatus(IMConstants.Message.Status.STATUS_HASREAD);
                }
            }
            message.setGroupChatType(msg.getGroupChatType());
            message.setSourceType(0); //默认值
            message.setExtra(msg.getExtra());
            isCmdMesage = IMCommonUtils.isCmdMessage(message);
            returnData.setData(message);
        } else {
            returnData.setData("");
        }
        // Type selection: ack 1 gives 3500 regardless of content; otherwise a non-command message
        // gives 3501. When the result is non-zero, isCmdMesage stays false, so a failed packet
        // with ack 0 still gets 3501.
        if (subProtocol.ack == 1) {
            dateType = 3500;
        } else if (!isCmdMesage) {
            dateType = 3501;
        }
        returnData.setType(dateType);
        returnData.setTraceid(subProtocol.traceId);
        returnData.setResultCode(subProtocol.result);
        return returnData;
    }

    /**
     * Wraps the server's reply to a read-sequence report as type 3506 with an XResult of the
     * result code and the cached IM uid; it never returns null and ignores the packet body.
     */
    public static RemoteData getSubmitReadSeqResult(final Protocol subProtocol) {
        RemoteData remoteData = new RemoteData();
        remoteData.setTraceid(subProtocol.traceId);
        remoteData.setResultCode(subProtocol.result);
        remoteData.setType(3506);
        XResult xResult = new XResult(subProtocol.result, PreferenceCache.getInstance().getImUid());
        remoteData.setData(xResult);
        return remoteData;
    }

    @SuppressWarnings("rawtypes")
    public static RemoteData getCusMessage(Protocol subProtocol, final CustomerService.CustomerMsg msg, long uid, String fileUrl, Context context) {
        RemoteData returnData = new RemoteData();
        boolean isCmdMesage = false;
        if (subProtocol.result == 0) {
            XMessage message = new XMessage();
            initCusMessage(message, subProtocol, msg, uid, fileUrl, context);
            StringBuilder sb = new StringBuilder(TAG);
            sb.append("getMessage----ack--").append((int) subProtocol.ack)
                    .append("receive id : ").append(subProtocol.receiveId)
                    .append(" traceId : ").append(subProtocol.getTraceId())
                    .append(" groupId : ").append(message.getGroupId())
                    .append(" messageId : ").append(message.getMsgId())
                    .append(" type :").append(message.getMsgType())
                    .append(" msgId ").append(message.getMsgId())
                    .append(" body :").append(message.getMsgBody());
            Logger.d(sb.toString());
            // Must run after initCusMessage because the check reads the fully mapped message.
            isCmdMesage = IMCommonUtils.isCmdMessage(message);
            returnData.setData(message);
        } else {
            returnData.setData("");
        }

        /**
         * 这里根据业务返回ACK类型
         */
        int dataType = 1;
        if (subProtocol.ack == 1) {
            dataType = 3500;
        } else if (!isCmdMesage) {
            dataType = 3501;

        }

        returnData.setType(dataType);
        returnData.setTraceid(subProtocol.traceId);
        returnData.setResultCode(subProtocol.result);
        return returnData;
    }

    /**
     * 构造客服消息
     */
    private static void initCusMessage(XMessage message, Protocol subProtocol, final CustomerService.CustomerMsg msg, long uid, String fileUrl, Context context) {

        message.setGroupId(msg.getGroupId());

        message.setChannelId(msg.getChannelId());

        message.setPlatformId(msg.getPlatformId());

        message.setShopId(msg.getShopId());

        message.setMsgId(msg.getMsgId());

        message.setMsgType(msg.getMsgType());

        message.setMsgBody(msg.getMsgBody());

        message.setSenderId(msg.getSenderId());

        message.setSenderName(msg.getSenderName());

        message.setGroupType(msg.getGroupType());

        if (subProtocol == null) {
            message.setSendTime(0);
        } else {
            message.setSendTime(subProtocol.getTime());
        }

        // For example, a packet time of T and a message send time of 0 keeps T, while any positive
        // message time replaces it.
        if (msg.getSendTime() > 0) {//优先使用服务器发送过来的时间
            message.setSendTime(msg.getSendTime());
        }

        message.setMsgSeqId(msg.getMsgSeqId());

        message.setMsgUrl(msg.getMsgUrl());
        /**
         * 客服附件：拆解
         */
        List<CustomerService.ImCsAttach> attachList = msg.getAttachList();
        if (attachList != null && attachList.size() > 0) {
            CustomerService.ImCsAttach imCsAttach = attachList.get(0);
            XAttach xAttach = new XAttach();
            xAttach.messageId = msg.getMsgId();

            xAttach.attachId = imCsAttach.getAttachId();

            xAttach.attachName = imCsAttach.getAttachName();

            xAttach.attachType = imCsAttach.getAttachType();

            xAttach.attachUrl = imCsAttach.getAttachUrl();
            // The voice download runs only when a base URL and a context are given and the message
            // type is 2; otherwise only the attachment metadata is copied.
            if (!TextUtils.isEmpty(fileUrl)) {//如果fileUrl为空，表示不下载
                if (context != null) {
                    final int type = message.getMsgType();
                    if (type == 2) {//语音
                        File tempFileDir = ImageUtil.getCacheFileBox(message.getGroupId(), uid);
                        if (tempFileDir != null) {
                            // The local file name is the attachUrl itself, placed in the per-group
                            // cache directory for this uid.
                            final String finalFilePath = tempFileDir.getAbsolutePath() + File.separator + xAttach.attachUrl;
                            final String attachUrl = xAttach.attachUrl;
                            // With base URL F and attachUrl a, the download URL is F/v1/img/a.
                            final String url = fileUrl + "/v1/img/" + attachUrl;
                            Logger.d("download voice url:" + url);
                            // The download is skipped when attachUrl is empty or when the
                            // canonical target path would fall outside the cache directory, e.g.
                            // an attachUrl containing "../" that resolves elsewhere.
                            if (!TextUtils.isEmpty(attachUrl) && isInsideDir(tempFileDir, new File(finalFilePath))) {
                                // The download is queued on a background executor and the mapping
                                // continues without waiting; failures are only logged and leave
                                // the message unchanged.
                                XExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        try {
                                            /**
                                             * 语音不涉及到压缩
                                             */
                                            MsgBusiness.getInstance().download(url, new File(finalFilePath), null, context);
                                        } catch (Exception e) {
                                            Logger.e(TAG + "init message download voice ", e);
                                        }
                                    }
                                });

                            }
                        }
                    }
                }
            }
            xAttach.attachSize = imCsAttach.getAttachSize();
            xAttach.width = imCsAttach.getWidth();

            xAttach.height = imCsAttach.getHeight();
            xAttach.attachPlayTime = imCsAttach.getAttachPlaytime();

            xAttach.attachUploadTime = imCsAttach.getAttachUploadtime();

            xAttach.extra = imCsAttach.getExtra();
            message.setAttach(xAttach);
        }
        message.setAttachOrigiImg((msg.getOrigiImg()));

        CustomerService.ImCsMsgLocation imCsMsgLocation = msg.getLocation();
        //位置信息
        if (imCsMsgLocation.getLongitude() == 0 || imCsMsgLocation.getLatitude() == 0) {
            //不做操作
        } else {
            message.setAttachId(imCsMsgLocation.getMsgId());
            message.setAttachLatitude((imCsMsgLocation.getLatitude()));

            message.setAttachLongitude((imCsMsgLocation.getLongitude()));

            message.setAttachUrl((imCsMsgLocation.getImgUrl()));

            message.setAttachContent((imCsMsgLocation.getContent()));

            message.setAttachExtra((imCsMsgLocation.getExtra()));

            message.setAttachDescribe((imCsMsgLocation.getDescribe()));
        }

        message.setMsgStatus(msg.getMsgStatus());
        // Message statuses 2 and 3 mark the message deleted; any other status leaves the delete
        // flag at the XMessage default.
        switch (msg.getMsgStatus()) {
            case 2:
                message.setDelete(true);
                break;
            case 3:
                message.setDelete(true);
                break;
            default:
                break;
        }
        message.setReceiveUids(msg.getReceiveUidsList());
        message.setWhetherNonCount(msg.getWhetherNonCount());
        message.setWhetherHide(msg.getWhetherHide());

        // Status rule: a message sent by the current uid is a success; from someone else it is
        // read if hidden or non-counted, otherwise unread. Callers may later raise it to read by
        // seq id.
        if (uid == msg.getSenderId()) {
            message.setStatus(IMConstants.Message.Status.STATUS_SUCCESS);
        } else {
            if (message.getWhetherHide() == 1 || msg.getWhetherNonCount() == 1) {
                message.setStatus(IMConstants.Message.Status.STATUS_HASREAD); //隐藏或不计数的消息直接视为已读
            } else {
                message.setStatus(IMConstants.Message.Status.STATUS_UNREAD);
            }
        }

        message.setGroupChatType(msg.getGroupChatType());
        message.setSourceType(0); //默认值
        message.setExtra(msg.getExtra());
    }

    /**
     * 客服会话返回
     */
    public static RemoteData getCusConversationList(Protocol subProtocol, final ProtoIM.UserData msg, long uid, String fileUrl, Context context) {
        // Maps every custom group in the user data to a CusConversation and returns them as type
        // CUS_OFFINE_GROUP_LIST; the list may be empty but is never null, and the trace id is set
        // only when a packet is given.
        List<CusConversation> mCusConversationList = new ArrayList<CusConversation>();
        List<CustomerService.CustomerGroup> groupList = msg.getCustGroupList();
        if (groupList != null) {
            for (CustomerService.CustomerGroup group : groupList) {
                CusConversation cusConversation = initCusConversation(subProtocol, group, uid, fileUrl, context);
                if (cusConversation != null) {
                    mCusConversationList.add(cusConversation);
                }
            }
        }
        RemoteData returnData = new RemoteData();
        returnData.setType(CusDataType.ReceiveType.CUS_OFFINE_GROUP_LIST);
        if (subProtocol != null) {
            returnData.setTraceid(subProtocol.traceId);
        }
        returnData.setData(mCusConversationList);

        return returnData;
    }

    /**
     * 构造客服会话
     */
    private static CusConversation initCusConversation(Protocol subProtocol, final CustomerService.CustomerGroup group, long uid, String fileUrl, Context context) {
        if (group == null) {
            return null;
        }
        CusConversation mCusConversation = new CusConversation();
        mCusConversation.setGroupType(group.getGroupType());
        mCusConversation.setGroupChatType(group.getGroupChatType());
        mCusConversation.setUid(group.getUid());
        mCusConversation.setChannelid(group.getChannelId());
        mCusConversation.setGroupId(group.getGroupId());
        mCusConversation.setAvatar(group.getAvatar());
        mCusConversation.setGroupName(group.getGroupName());
        mCusConversation.setType(group.getType());
        mCusConversation.setAskseq(group.getAskSeq());
        mCusConversation.setMsgseq(group.getMsgSeq());
        mCusConversation.setReadseqid(group.getReadSeqId());
        mCusConversation.setIsShield(group.getIsMsgBlocked());
        mCusConversation.setSortOrder(group.getTopTime());
        mCusConversation.setIsDel(group.getIsDele());
        mCusConversation.setInitseqid(group.getInitSeqId());
        mCusConversation.setReceiveseqid(group.getReceivedSeqId());
        // The boolean quit flag is stored as 1 for true and 0 for false.
        mCusConversation.setIsQuit(group.getIsQuit() ? 1 : 0); //客服群主动退出，标志数据
        mCusConversation.setWhetherNonCount(group.getWhetherNonCount());
        mCusConversation.setExtra(group.getExtra());
        /**
         * 初始化最新消息
         */
        CustomerService.CustomerMsg groupMsg = group.getLastCustMsg();
        if (groupMsg != null) {
            XMessage message = new XMessage();
            // The last message is mapped with a null packet, so its send time comes only from the
            // message.
            initCusMessage(message, null, groupMsg, uid, fileUrl, context);
            // For example, with read seq id 10, a message with seq 10 is marked read while seq 11
            // keeps the status set by initCusMessage.
            if (message.getMsgSeqId() <= mCusConversation.getReadseqid()) {
                Logger.e("shr -- 拉取的历史标记已读,groupName=" + mCusConversation.getGroupName() + ",messageBody=" + message.getMsgBody());
                message.setStatus(IMConstants.Message.Status.STATUS_HASREAD);
            }

            // A last message with no group id and type 0, as an unset protobuf message yields, is
            // turned into an empty text message stamped with the current time.
            if (TextUtils.isEmpty(message.getGroupId()) && message.getMsgType() == 0) {
                message.setMsgType(IMConstants.Message.Type.TYPE_TEXT);
                message.setMsgBody("");
                message.setSendTime(System.currentTimeMillis());
            }

            mCusConversation.setLastMessage(message);
        }
        //构造离线消息
        List<CustomerService.CustomerMsg> offLineMessageList = group.getMsgList();
        List<XMessage> mMessageList = new ArrayList<XMessage>();
        XMessage mMessage;
        // Offline messages are mapped with the packet, so its time is the fallback when a message
        // carries no positive send time.
        for (CustomerService.CustomerMsg msg : offLineMessageList) {
            mMessage = new XMessage();
            initCusMessage(mMessage, subProtocol, msg, uid, fileUrl, context);
            if (mMessage.getMsgSeqId() <= mCusConversation.getReadseqid()) {
                Logger.e("shr -- 拉取的历史标记已读,groupName=" + mCusConversation.getGroupName() + ",messageBody=" + mMessage.getMsgBody());
                mMessage.setStatus(IMConstants.Message.Status.STATUS_HASREAD);
            }

            mMessageList.add(mMessage);
        }
        mCusConversation.setMessagesOffLine(mMessageList);

        return mCusConversation;

    }

    /**
     * Maps each customer message in a page of offline data, with no packet and no read-seq
     * adjustment; status comes only from initCusMessage's sender, hide and non-count rule.
     */
    public static List<XMessage> getPageOffLineMessage(ProtoIM.UserData msg, long uid, String fileUrl, Context context) {

        List<CustomerService.CustomerMsg> mCustomerMsgs = msg.getCustMsgList();

        List<XMessage> mMessageList = new ArrayList<XMessage>();
        //构造离线消息

        for (CustomerService.CustomerMsg msgm : mCustomerMsgs) {
            XMessage mMessage = new XMessage();
            initCusMessage(mMessage, null, msgm, uid, fileUrl, context);
            mMessageList.add(mMessage);
        }
        return mMessageList;
    }

    /**
     * Compares canonical paths and appends a separator to the directory, so "/a/bc" is not treated
     * as inside "/a/b"; any IOException while resolving paths yields false.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return file.getCanonicalPath().startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }
}
