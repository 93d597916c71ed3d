/*
 * Converts decoded server packets into RemoteData results. Each packet is a Protocol header plus
 * an ImMsg, UserData, notice or sync body, and each result carries a ReceiveType or numeric type
 * and the packet's trace id. Every message-bearing path runs through initMessage, which copies one
 * wire message into an XMessage and works out its @-mention, deletion and read status. It may also
 * start a background download of an attachment into a local cache folder. Notice bodies go through
 * paraseNoticeMessage, which turns each supported notice kind into an XNotice with its detail
 * stored as a JSON string. The methods hold no state of their own, so they can be called in any
 * order; getMessage and getConsultMessage read the download base URL and app context from the
 * PreferenceCache and IMManager singletons, while the list methods take them as arguments.
 */
package com.cyroza.im.protobuf.common;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.cyroza.im.cache.PreferenceCache;
import com.cyroza.im.constants.IMConstants;
import com.cyroza.im.data.ReceiveType;
import com.cyroza.im.data.RemoteData;
import com.cyroza.im.manager.IMCommonUtils;
import com.cyroza.im.manager.IMManager;
import com.cyroza.im.manager.MsgBusiness;
import com.cyroza.im.manager.mutils.ImageUtil;
import com.cyroza.im.manager.mutils.Logger;
import com.cyroza.im.model.entity.CommonConversation;
import com.cyroza.im.model.entity.XAttach;
import com.cyroza.im.model.entity.XMessage;
import com.cyroza.im.model.entity.XPushData;
import com.cyroza.im.model.entity.XRedEnvelNoticeMsg;
import com.cyroza.im.model.entity.XRedEnvelopesMsg;
import com.cyroza.im.model.inner.ReadReportBean;
import com.cyroza.im.model.inner.XNotice;
import com.cyroza.im.model.inner.XReportSeq;
import com.cyroza.im.model.inner.notice.XEditGroupNotice;
import com.cyroza.im.model.inner.notice.XRevokeNotice;
import com.cyroza.im.protobuf.Protocol;
import com.cyroza.im.protobuf.common.ProtoIM.ConsultImMsg;
import com.cyroza.im.protobuf.common.ProtoIM.EditGroupMsg;
import com.cyroza.im.protobuf.common.ProtoIM.ImGroup;
import com.cyroza.im.protobuf.common.ProtoIM.ImMsg;
import com.cyroza.im.protobuf.common.ProtoIM.ImMsgAttach;
import com.cyroza.im.protobuf.common.ProtoIM.ImMsgLocation;
import com.cyroza.im.protobuf.common.ProtoIM.IssueReadSeqMsg;
import com.cyroza.im.protobuf.common.ProtoIM.IssueRevokeMsg;
import com.cyroza.im.protobuf.common.ProtoIM.NoticeMsg;
import com.cyroza.im.protobuf.common.ProtoIM.PushDataMsg;
import com.cyroza.im.protobuf.common.ProtoIM.ReadReportSyncMsg;
import com.cyroza.im.protobuf.common.ProtoIM.RedEnvelNoticeMsg;
import com.cyroza.im.protobuf.common.ProtoIM.RedEnvelopesMsg;
import com.cyroza.im.protobuf.common.ProtoIM.UserData;
import com.cyroza.im.thread.XExecutorFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 处理UserData/Protocol,返回RemoteData
 */
public class UnpackFactory {
    /**
     * Prefix placed in front of the log lines this class writes.
     */
    private static final String TAG = "UnpackFactory-";

    // ---------------------------- single message start------------------------
    public static RemoteData getMessage(Protocol protocol, ImMsg comMsg,
                                        long userId) {
        // Wraps a single chat message. The result code and trace id are copied from the packet
        // whatever the outcome. The message itself is only built when result is 0; otherwise the
        // data is an empty string.
        RemoteData remoteData = new RemoteData();
        // Stays false on a failed packet, so a failed packet can only come out with type 2 or 0.
        boolean isCmdMessage = false;
        if (protocol.result == 0) {
            XMessage message = new XMessage();
            initMessage(message, protocol, comMsg, userId,
                    PreferenceCache.getInstance().getCommonDownLoadFileUrl(),
                    IMManager.getManager().getAppContext());
            Logger.d(TAG + "getMessage----ack--" + protocol.ack
                    + " traceid : " + protocol.getTraceId() + " type :"
                    + message.getMsgType() + " msgid " + message.getMsgId()
                    + " body :" + message.getMsgBody());
            isCmdMessage = IMCommonUtils.isCmdMessage(message);
            remoteData.setData(message);
        } else {
            remoteData.setData("");
        }
        // Type precedence: an ack packet gives 2 even when the message is a command, a non-ack
        // command message gives 1, and anything else gives 0. For example, ack 1 with a command
        // message yields 2, while ack 0 with a command yields 1.
        int type = 0;
        if (protocol.ack == 1) {
            type = 2;
        } else if (isCmdMessage) {// cmd notify
            type = 1;
        }
        remoteData.setType(type);
        remoteData.setTraceid(protocol.traceId);// socket返回包traceid
        remoteData.setResultCode(protocol.result);
        return remoteData;
    }

    // ---------------------------- single consult message start------------------------
    public static RemoteData getConsultMessage(Protocol protocol, ConsultImMsg comConsultMsg, long userId) {

        // Unpacks the ImMsg nested in the consult wrapper the same way getMessage does, but
        // without the command check. Customer id, customer extra and shop id are copied from the
        // wrapper even when the result is nonzero and no message is built.
        RemoteData remoteData = new RemoteData();
        if (protocol.result == 0) {
            XMessage message = new XMessage();
            initMessage(message, protocol, comConsultMsg.getImMsg(), userId, PreferenceCache.getInstance()
                    .getCommonDownLoadFileUrl(), IMManager.getManager().getAppContext());
            Logger.d(TAG + "getMessage----ack--" + protocol.ack
                    + " traceid : " + protocol.getTraceId() + " type :"
                    + message.getMsgType() + " msgid " + message.getMsgId()
                    + " body :" + message.getMsgBody());
            remoteData.setData(message);
        } else {
            remoteData.setData("");
        }
        // Consult packets use their own pair of types: 20 for an ack and 21 for everything else.
        int type = 0;
        if (protocol.ack == 1) {
            type = 20;
        } else {
            type = 21;
        }

        remoteData.setTraceid(protocol.traceId);// socket返回包traceid
        remoteData.setResultCode(protocol.result);

        remoteData.setCustomerID(comConsultMsg.getCustomerId());
        remoteData.setCustomerExtra(comConsultMsg.getExtra());
        remoteData.setShopId(comConsultMsg.getShopId());
        remoteData.setType(type);
        return remoteData;
    }

    // ---------------------------- group conversation start------------------------
    public static RemoteData getGroupConversationList(Protocol protocol, UserData userData, long userId,
                                                      String commonUrl, Context context) {
        // Builds one CommonConversation, with its offline message list, for each group that has
        // unread messages. The data is always a list, empty when userData is null or has no
        // groups. The protocol may be null; in that case no trace id is set and send times come
        // only from each message.
        RemoteData remoteData = new RemoteData();
        if (protocol != null)
            remoteData.setTraceid(protocol.traceId);
        remoteData.setType(ReceiveType.GROUP_CONVERSATION);
        List<CommonConversation> conversationList = new ArrayList<CommonConversation>();
        if (userData != null && userData.getGroupList() != null
                && userData.getGroupList().size() > 0) {
            List<ImGroup> groupList = userData.getGroupList();
            Logger.d(TAG + "getGroupConversationList----list size--" + groupList.size());
            for (ImGroup group : groupList) {
                //已经退群，仅记录日志
                if (group.getIsQuit()) {
                    Logger.d(TAG + "getGroupConversationList----group " + group.getGroupId() + " isQuit is true");
                }
                // For example, a group with seq 30 and read seq 30 is dropped, while seq 31 with
                // read seq 30 is kept.
                if (group.getSeqId() == group.getReadSeqId()) {// 该群没有未读消息，跳过
                    Logger.d(TAG + "getGroupConversationList----group " + group.getGroupId() + " seqid eqauls readseqid");
                    continue;
                }
                CommonConversation conversation = new CommonConversation();
                conversation.setGroupId(group.getGroupId());
                conversation.setGroupType(group.getGroupType());
                conversation.setGroupChatType(group.getGroupChatType());
                // Max seq, init seq and received seq are taken from the server as is; only read
                // seq below is adjusted.
                conversation.setMaxSeq(group.getSeqId());
                conversation.setInitSeq(group.getInitSeqId());
                conversation.setReceivedSeqId(group.getReceivedSeqId());
                //恢复接口是否屏蔽 是否退群标志
                conversation.setIsQuit(group.getIsQuit() ? 1 : 0);
                conversation.setIsShield(group.getIsMsgBlocked() ? 1 : 0);
                conversation.setSortOrder(group.getStickieTime());
                conversation.setExtra(group.getExtra());
                conversation.setPullType(group.getPullType());
                // offline
                ImMsg lastComMessage = group.getLastMsg();
                // If the newest message was sent by this user, everything up to seqId counts as
                // read. For example, with seqId 50 and readSeqId 45, a last message from userId
                // gives read seq 50, while a last message from someone else keeps 45.
                if (lastComMessage != null) {
                    long senderId = lastComMessage.getSenderId();
                    if (senderId == userId) {
                        conversation.setReadSeq(group.getSeqId());
                    } else {
                        conversation.setReadSeq(group.getReadSeqId());
                    }
                } else {
                    conversation.setReadSeq(group.getReadSeqId());
                }
                // The last message is unpacked with the same rules as the offline list, so its
                // status and @ state are worked out the same way.
                if (lastComMessage != null) {
                    XMessage message = new XMessage();
                    initMessage(message, protocol, lastComMessage, userId,
                            commonUrl, context);
                    conversation.setLastMessage(message);
                }
                // getMsgList is iterated without a null check, so each group's message list must
                // be non-null.
                List<ImMsg> comMsgs = group.getMsgList();
                List<XMessage> message = new ArrayList<XMessage>();
                for (ImMsg comMsg : comMsgs) {
                    XMessage xMsg = new XMessage();

                    initMessage(xMsg, protocol, comMsg, userId,
                            commonUrl, context);
                    // Each message with a positive alt status overwrites the previous value, so
                    // the last positive value in list order wins. For example, messages with 2
                    // then 1 leave altYou at 1, and a 0 never clears it.
                    int altStatus = xMsg.getAltStatus();
                    if (altStatus > 0) {
                        // 只要有一条消息提示我@ 群会话就显示我@
                        conversation.setAltYou(altStatus);
                    }
                    message.add(xMsg);
                }

                // The offline list keeps server order and includes deleted or hidden messages,
                // which are only marked by their flags.
                conversation.setMessagesOffLine(message);

                conversationList.add(conversation);
            }
        } else {
            remoteData.setData(conversationList);
        }
        remoteData.setData(conversationList);
        return remoteData;
    }

    /**
     * 根据groupId获取群会话信息
     */
    public static RemoteData getGroupConversationListByGrpID(Protocol protocol,
                                                             UserData pMessage) {
        // Precondition: pMessage and its group list are non-null. Each iteration replaces
        // conversation, so only the last group in the list ends up in the result. Unlike
        // getGroupConversationList, no group is skipped and read seq is always the server's
        // readSeqId.
        List<ImGroup> grouplist = pMessage.getGroupList();

        CommonConversation conversation = null;
        for (ImGroup group : grouplist) {
            conversation = new CommonConversation();
            conversation.setGroupId(group.getGroupId());
            conversation.setGroupType(group.getGroupType());
            conversation.setGroupChatType(group.getGroupChatType());
            conversation.setMaxSeq(group.getSeqId());
            conversation.setInitSeq(group.getInitSeqId());
            conversation.setReadSeq(group.getReadSeqId());// 已读消息
            conversation.setSortOrder(group.getStickieTime());// 群置顶
            conversation.setIsShield(group.getIsMsgBlocked() ? 1 : 0);
            conversation.setReceivedSeqId(group.getReceivedSeqId());
            conversation.setPullType(group.getPullType());
            conversation.setIsQuit(group.getIsQuit() ? 1 : 0);
            conversation.setExtra(group.getExtra());
            Logger.e("getGroupConversationListByGrpID InitSeqId:"
                    + conversation.getInitSeq() + " " + "maxseq:"
                    + conversation.getMaxSeq() + " readseq:"
                    + conversation.getReadSeq() + " sortorder:"
                    + conversation.getSortOrder() + " isShield:"
                    + conversation.getIsShield());
        }
        RemoteData remoteData = new RemoteData();
        if (protocol != null)
            remoteData.setTraceid(protocol.traceId);
        remoteData.setType(ReceiveType.GROUP_CONVERSATION_BY_GRPID);
        // An empty group list leaves conversation null, so the data becomes an empty string
        // instead.
        if (!grouplist.isEmpty()) {
            remoteData.setData(conversation);
        } else {
            remoteData.setData("");
        }

        return remoteData;
    }

    // ---------------------------- offline(pageoffline) start------------------------
    public static List<XMessage> getPageOffLineMessage(UserData userData, long userId,
                                                       String commonUrl, Context context) {
        // Unpacks a flat page of offline messages in server order. protocol is passed as null, so
        // each send time is the message's own time, or 0 when it has none.
        List<ImMsg> comMessage = userData.getMsgList();
        List<XMessage> message = new ArrayList<XMessage>();
        for (ImMsg comMsg : comMessage) {
            XMessage xMsg = new XMessage();
            initMessage(xMsg, null, comMsg, userId, commonUrl, context);
            message.add(xMsg);
        }
        return message;
    }

    public static RemoteData getPageOffLineNoticeMessage(Protocol protocol, UserData userData) {
        // Each notice is parsed on its own. An unsupported kind, or a notice missing its body,
        // comes back null and is added as is, so the list keeps the input's length and may hold
        // null entries.
        List<NoticeMsg> noticeMsgs = userData.getNoticeMsgList();

        Logger.d("getOfflineNoticeMessage NOTICE_MSG size:" + (noticeMsgs.isEmpty() ? 0 : noticeMsgs.size()));
        List<XNotice> notices = new ArrayList<XNotice>(noticeMsgs.size());
        for (NoticeMsg noticeMsg : noticeMsgs) {
            XNotice xNotice = paraseNoticeMessage(noticeMsg);
            notices.add(xNotice);
        }

        RemoteData remoteData = new RemoteData(ReceiveType.NOTICE_OFFLINE_MSG);
        if (protocol != null) {
            remoteData.setTraceid(protocol.traceId);
        }
        remoteData.setData(notices);
        return remoteData;
    }

    // ---------------------------- offline(time offline) start------------------------
    public static RemoteData getIssueGroup(Protocol protocol, IssueReadSeqMsg issueMsg) {
        // Collects each group's server-issued read seq into an XReportSeq and serializes them all
        // as one JSON array under the key params. For example, one group with read seq 12 becomes
        // a one-element array whose commonSeqId is 12. With no groups the map is returned empty.
        RemoteData remoteData = new RemoteData();
        remoteData.setType(ReceiveType.ISSUE_READSEQ_MSG);
        remoteData.setTraceid(protocol.getTraceId());
        Map<String, String> map = new HashMap<String, String>();
        List<ImGroup> groups = issueMsg.getGroupList();
        if (!groups.isEmpty()) {
            List<XReportSeq> reportSeqs = new ArrayList<XReportSeq>();
            for (ImGroup group : groups) {
                XReportSeq reportSeq = new XReportSeq();
                reportSeq.setGroupId(group.getGroupId());
                reportSeq.setGroupType(group.getGroupType());
                reportSeq.setCommonSeqId(group.getReadSeqId());
                reportSeqs.add(reportSeq);
            }
            String reportSeqjson = JSON.toJSONString(reportSeqs);
            map.put("params", reportSeqjson);
        }
        remoteData.setData(map);
        return remoteData;
    }

    /**
     * 初始XMessage
     *
     * @param message
     * @param protocol
     * @param comMsg
     * @param userId
     * @param commonUrl
     * @param context
     */
    private static void initMessage(XMessage message, Protocol protocol,
                                    ImMsg comMsg, long userId, String commonUrl, final Context context) {
        // Fills the given XMessage in place from the wire message. userId is the current user and
        // drives the @, self-sent, deletion and attachment-cache decisions below.
        String msgBody = comMsg.getMsgBody();
        message.setMsgId(comMsg.getMsgId());
        message.setMsgType(comMsg.getMsgType());
        message.setSenderId(comMsg.getSenderId());
        message.setSenderName(comMsg.getSenderName());
        message.setMsgSeqId(comMsg.getMsgSeqId());
        // Send time falls back to the packet time, or to 0 without a packet, and is replaced by
        // the message's own time when that is positive. For example, packet time 1000 with message
        // time 0 gives 1000, while message time 1500 gives 1500.
        if (protocol == null)
            message.setSendTime(0);
        else
            message.setSendTime(protocol.getTime());
        if (comMsg.getSendTime() > 0)// 消息自带发送时间时以其为准
            message.setSendTime(comMsg.getSendTime());
        message.setMsgBody(msgBody);
        message.setGroupId(comMsg.getGroupId());
        message.setGroupType(comMsg.getGroupType());
        message.setGroupChatType(comMsg.getGroupChatType());
        message.setGroupName(comMsg.getGroupName());
        message.setSenderRemark(comMsg.getSenderRemark());
        message.setMsgUrl(comMsg.getMsgUrl());
        message.setAttachOrigiImg(comMsg.getOrigiImg());
        message.setExtra(comMsg.getExtra());

        message.setMsgStatus(comMsg.getMsgStatus());
        // Message status 2 or 3 marks the message deleted. Any other status leaves the delete flag
        // alone, and the per-user delete list below can still set it.
        switch (comMsg.getMsgStatus()) {
            case 2:
                message.setDelete(true);
                break;
            case 3:
                message.setDelete(true);
            default:
                break;
        }

        message.setMsgFuncTag(comMsg.getMsgFuncTag());

        // Mentions are recorded up to and including the first hit. For userId 7 and the list 5, 7,
        // -100, the string becomes 5,7, with alt status 1. For 5, -100, 7 it becomes 5,-100, with
        // status 2. With no hit the whole list is joined and status stays 0.
        List<Long> atUids = comMsg.getAtUidsList();
        String altUidStr = "";
        int altstatus = 0;
        if (atUids != null && !atUids.isEmpty()) {
            // 遇到第一个@自己或@所有人(-100)即停止
            for (long atUid : atUids) {
                altUidStr += atUid + ",";
                if (atUid == userId) {
                    altstatus = 1;
                    break;
                } else if (atUid == -100L) {
                    altstatus = 2;
                    break;
                }
            }
            message.setAltUidStr(altUidStr);
        }
        boolean isselfmsg = false;
        isselfmsg = userId == comMsg.getSenderId();
        // Messages sent by the current user never carry a mention status, even if they listed
        // their own id or -100.
        if (isselfmsg) {
            altstatus = 0;
        }
        message.setAltStatus(altstatus); // 6、若发送人提醒谁，则将其设为altStatus为1，用来做聊天列表中群消息提醒使用
        // 处理删除用户列表，判断如果有自己，表示消息对自己已经删除
        List<Long> msgDelUids = comMsg.getMsgDelUidsList();
        // The labeled break stops the scan at the first match. A list without userId leaves the
        // delete flag as the status switch set it.
        msgCheck:
        if (msgDelUids != null && msgDelUids.size() > 0) {
            for (long uid : msgDelUids) {
                if (uid == userId) {
                    message.setDelete(true);
                    break msgCheck;
                }
            }
        }

        // Read status is decided in a fixed order where later rules override earlier ones. A
        // not-counted message gives has-read; otherwise a self-sent message gives success and
        // others' messages give unread. After that, hidden, deleted or revoked messages are all
        // forced to has-read.
        message.setWhetherNonCount(comMsg.getWhetherNonCount());
        if (comMsg.getWhetherNonCount() == 1) {
            message.setStatus(IMConstants.Message.Status.STATUS_HASREAD);
        } else {
            if (userId == comMsg.getSenderId()) {
                message.setStatus(IMConstants.Message.Status.STATUS_SUCCESS);
            } else {
                message.setStatus(IMConstants.Message.Status.STATUS_UNREAD);
            }
        }

        // 处理隐藏标识
        message.setWhetherHide(comMsg.getWhetherHide());
        if (message.getWhetherHide() == 1) {
            message.setStatus(IMConstants.Message.Status.STATUS_HASREAD);
        }

        // The receive list is only set when the wire list is non-empty.
        if (!comMsg.getReceiveUidsList().isEmpty()) {
            message.setReceiveUidList(comMsg.getReceiveUidsList());
        }

        if (message.isDelete() || message.getMsgStatus() == IMConstants.Message.MsgStatus.StatusRevoke) {
            message.setStatus(IMConstants.Message.Status.STATUS_HASREAD);
        }

        // Only the first attachment is copied; any further ones are not read.
        List<ImMsgAttach> comAttachs = comMsg.getAttchList();

        if (comAttachs != null && comAttachs.size() > 0) {
            ImMsgAttach comAttach = comAttachs.get(0);
            XAttach pmessageAttach = new XAttach();
            pmessageAttach.messageId = comMsg.getMsgId();
            pmessageAttach.attachId = comAttach.getAttachId();
            pmessageAttach.attachName = comAttach.getAttachName();
            pmessageAttach.attachType = comAttach.getAttachType();
            pmessageAttach.attachUrl = comAttach.getAttachUrl();
            // 处理附件的文件box的缓存
            switch (message.getMsgType()) {
                case 2: {
                    File file = ImageUtil.getCacheFileBox(message.getGroupId(), userId);
                    if (file != null) {
                        // The local path is the cache folder plus the attachment url used as a
                        // relative name. The remote url is commonUrl followed by /v1/img/ and the
                        // same value.
                        final String finalFilePath = file.getAbsolutePath() + File.separator + pmessageAttach.attachUrl;
                        String attachUrl = pmessageAttach.attachUrl;
                        final String url = commonUrl + "/v1/img/" + attachUrl;
                        Logger.d("download voice url:" + url);
                        // The download is only scheduled when the url is non-empty and the
                        // resolved path stays inside the cache folder, so a value such as ../x
                        // that leads outside is skipped.
                        if (!TextUtils.isEmpty(attachUrl) && isInsideFolder(file, new File(finalFilePath))) {
                            XExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new Runnable() {

                                @Override
                                public void run() {
                                    // Exceptions are caught and logged inside the task because the
                                    // caller has already returned and cannot see them.
                                    try {
                                        MsgBusiness.getInstance().download(url,
                                                new File(finalFilePath), null, context);
                                    } catch (Exception e) {
                                        Logger.e(TAG + " init message download voice ", e);
                                    }
                                }
                            });
                        }

                    }
                    break;

                }
                default:
                    break;
            }
            // The remaining attachment fields are copied after the download branch, which only
            // needs the url.
            pmessageAttach.attachSize = comAttach.getAttachSize();
            pmessageAttach.width = comAttach.getWidth();
            pmessageAttach.height = comAttach.getHeight();
            pmessageAttach.attachPlayTime = comAttach.getAttachPlaytime();
            pmessageAttach.attachUploadTime = comAttach.getAttachUploadtime();
            pmessageAttach.extra = comAttach.getExtra();
            message.setAttach(pmessageAttach);
        }

        ImMsgLocation location = comMsg.getLocation();
        // Location data is only copied when both coordinates are nonzero, so a point lying exactly
        // on a zero latitude or longitude counts as no location.
        if (location.getLongitude() != 0 && location.getLatitude() != 0) {
            message.setAttachId(location.getMsgId());
            message.setAttachLatitude(location.getLatitude());
            message.setAttachLongitude(location.getLongitude());
            message.setAttachUrl(location.getImgUrl());
            message.setAttachContent(location.getContent());
            message.setAttachExtra(location.getExtra());
            message.setAttachDescribe(location.getDescribe());
        }
        // push data
        message.setPushStatus(comMsg.getPushStatus());
        // Push data, red envelope and red envelope notice bodies are each stored both as an object
        // and as a JSON string of that same object, so the two forms hold the same fields.
        PushDataMsg pushDataMsg = comMsg.getPushData();
        if (pushDataMsg != null) {
            XPushData xPushData = new XPushData();
            xPushData.setMsgId(pushDataMsg.getMsgId());
            xPushData.setTitle(pushDataMsg.getTitle());
            xPushData.setContent(pushDataMsg.getContent());
            xPushData.setActivity(pushDataMsg.getActivity());
            xPushData.setUrl(pushDataMsg.getUrl());
            xPushData.setExtra(pushDataMsg.getExtras());
            message.setPushData(xPushData);
            String pushDataStr = JSON.toJSONString(xPushData);
            message.setPushDataStr(pushDataStr);
        }
        RedEnvelopesMsg envelopeMsg = comMsg.getEnvelopes();
        if (envelopeMsg != null) {
            XRedEnvelopesMsg xRedEnvelopesMsg = new XRedEnvelopesMsg();
            xRedEnvelopesMsg.setRedEnvelopesId(envelopeMsg.getRedEnvelopesId());
            xRedEnvelopesMsg.setRedEnvelopeType(envelopeMsg.getRedEnvelopeType());
            xRedEnvelopesMsg.setTitle(envelopeMsg.getTitle());
            xRedEnvelopesMsg.setTotalAmount(envelopeMsg.getTotalAmount());
            xRedEnvelopesMsg.setRedEnvelopeCount(envelopeMsg.getRedEnvelopeCount());
            xRedEnvelopesMsg.setExtras(envelopeMsg.getExtras());
            message.setRedEnvelopesMsg(xRedEnvelopesMsg);
            String redEnvelopesMsgStr = JSON.toJSONString(xRedEnvelopesMsg);
            message.setRedEnvelopesMsgStr(redEnvelopesMsgStr);
        }
        RedEnvelNoticeMsg redEnvelNotice = comMsg.getRedEnvelNotice();
        if (redEnvelNotice != null) {
            XRedEnvelNoticeMsg xRedEnvelNoticeMsg = new XRedEnvelNoticeMsg();
            xRedEnvelNoticeMsg.setRedEnvelopesId(redEnvelNotice.getRedEnvelopesId());
            xRedEnvelNoticeMsg.setRedEnvelopeType(redEnvelNotice.getRedEnvelopeType());
            xRedEnvelNoticeMsg.setAmount(redEnvelNotice.getAmount());
            xRedEnvelNoticeMsg.setContent(redEnvelNotice.getContent());
            xRedEnvelNoticeMsg.setuId(redEnvelNotice.getUId());
            xRedEnvelNoticeMsg.setWhetherEnd(redEnvelNotice.getWhetherEnd());
            xRedEnvelNoticeMsg.setExtra(redEnvelNotice.getExtras());
            message.setRedEnvelNoticeMsg(xRedEnvelNoticeMsg);
            String redEnvelNoticeMsgStr = JSON.toJSONString(xRedEnvelNoticeMsg);
            message.setRedEnvelNoticeMsgStr(redEnvelNoticeMsgStr);
        }

        message.setMsgProperty(comMsg.getMsgProperty());
        message.setMsgTempletType(comMsg.getMsgTempletType());
        message.setErrorMsgCode(comMsg.getErrorMsgCode());
    }

    /**
     * Resolves both paths canonically, so .. segments are followed before the paths are compared.
     * The separator is appended so that a sibling such as /cache/box2 does not pass for
     * /cache/box. For example, /cache/box/../x resolves to /cache/x and returns false. Any
     * IOException while resolving counts as outside.
     */
    private static boolean isInsideFolder(File folder, File target) {
        try {
            String base = folder.getCanonicalPath() + File.separator;
            return target.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    public static RemoteData getNoticeMessage(Protocol protocol, NoticeMsg noticeMsg) {

        // Wraps one live notice. An unhandled notice type, or a notice missing its body, yields an
        // empty string as data rather than null. protocol must be non-null because its trace id is
        // read directly.
        XNotice xNotice = paraseNoticeMessage(noticeMsg);

        RemoteData remoteData = new RemoteData(ReceiveType.NOTICE_MSG);
        remoteData.setTraceid(protocol.traceId);
        if (xNotice == null)
            remoteData.setData("");
        else
            remoteData.setData(xNotice);
        return remoteData;
    }

    private static XNotice paraseNoticeMessage(NoticeMsg noticeMsg) {
        // Handles notice types 2, 3 and 4, and returns null for any other type. Each handled
        // branch returns null when its body is missing. Otherwise it builds an XNotice with the
        // notice's msgId and type and stores the detail object as JSON in jsonExtra.
        String msgId = noticeMsg.getMsgId();
        int noticeType = noticeMsg.getNoticeType();
        XNotice xNotice = null;
        switch (noticeType) {
            case 2:
                IssueRevokeMsg issueRevokeMsg = noticeMsg.getIssueRevoke();
                if (issueRevokeMsg == null) {
                    return xNotice;
                }
                xNotice = new XNotice();
                xNotice.setMsgId(msgId);
                xNotice.setNoticeType(noticeType);
                XRevokeNotice xRevokeNotice = new XRevokeNotice();
                xRevokeNotice.setGroupId(issueRevokeMsg.getGroupId());
                xRevokeNotice.setOptTime(issueRevokeMsg.getOptTime());
                xRevokeNotice.setUid(issueRevokeMsg.getUid());
                xRevokeNotice.setMsgId(issueRevokeMsg.getMsgId());
                xRevokeNotice.setExtra(issueRevokeMsg.getExtra());
                // Serializing the detail into jsonExtra lets a single XNotice type carry each
                // detail shape, and the notice type set above tells the shapes apart.
                String json = JSON.toJSONString(xRevokeNotice);
                xNotice.setJsonExtra(json);
                break;
            case 3:
                ReadReportSyncMsg readReportSyncMsg = noticeMsg.getReadReportSync();
                if (readReportSyncMsg == null)
                    return xNotice;
                xNotice = new XNotice();
                xNotice.setMsgId(msgId);
                xNotice.setNoticeType(noticeType);
                ReadReportBean bean = new ReadReportBean();
                bean.setGroupId(readReportSyncMsg.getGroupId());
                bean.setMsgFuncTag(readReportSyncMsg.getMsgFuncTag());
                bean.setReaderId(readReportSyncMsg.getReaderId());
                bean.setSenderId(readReportSyncMsg.getSenderId());
                bean.setMsgId(readReportSyncMsg.getMsgId());
                String jsonreadreport = JSON.toJSONString(bean);
                xNotice.setJsonExtra(jsonreadreport);
                break;
            case 4:
                EditGroupMsg editGroupMsg = noticeMsg.getEditGroupMsg();
                if (editGroupMsg == null)
                    return xNotice;
                xNotice = new XNotice();
                xNotice.setMsgId(msgId);
                xNotice.setNoticeType(noticeType);
                XEditGroupNotice xEditGroupNotice = new XEditGroupNotice();
                xEditGroupNotice.setFromUid(editGroupMsg.getFromUid());
                xEditGroupNotice.setClientId(editGroupMsg.getClientId());
                xEditGroupNotice.setGroupType(editGroupMsg.getGroupType());
                xEditGroupNotice.setGroupChatTyp(editGroupMsg.getGroupChatType());
                xEditGroupNotice.setOptType(editGroupMsg.getOptType());
                xEditGroupNotice.setGroupId(editGroupMsg.getGroupId());

                xEditGroupNotice.setOptTime(editGroupMsg.getOptTime());
                xEditGroupNotice.setExtra(editGroupMsg.getExtra());
                String eeditGroupMsgJson = JSON.toJSONString(xEditGroupNotice);
                xNotice.setJsonExtra(eeditGroupMsgJson);
                break;
        }
        return xNotice;
    }

    /**
     * 处理已读回执消息
     */
    public static RemoteData getReadReportSyncMsg(Protocol protocol, ReadReportSyncMsg msg) {

        // Copies a live read-receipt sync into a ReadReportBean kept as a typed object, whereas
        // notice type 3 in paraseNoticeMessage carries the same fields as JSON text. protocol and
        // msg must be non-null.
        RemoteData remoteData = new RemoteData();
        remoteData.setType(ReceiveType.READREPORT_SYNC_MSG);
        remoteData.setTraceid(protocol.getTraceId());
        ReadReportBean bean = new ReadReportBean();
        bean.setGroupId(msg.getGroupId());
        bean.setMsgId(msg.getMsgId());
        bean.setMsgFuncTag(msg.getMsgFuncTag());
        bean.setSenderId(msg.getSenderId());
        bean.setReaderId(msg.getReaderId());
        remoteData.setData(bean);
        return remoteData;
    }
}
