/*
 * Decodes incoming subscription packets and offline data into RemoteData, XMessage and
 * SubConversation objects. processSubProtocol dispatches on the command code. A pushed message is
 * converted by getSubMessage, the three submit acknowledgements become XResult replies, and an
 * issued read report becomes a params map. initSubMessage holds the shared field mapping for
 * pushed messages, offline message pages and each conversation's last message, and it may start a
 * background voice download. For pushed messages the uid and download base url come from
 * PreferenceCache; for offline data callers pass them in.
 */
package com.cyroza.im.protobuf.sub;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.cyroza.im.cache.PreferenceCache;
import com.cyroza.im.constants.IMConstants;
import com.cyroza.im.data.RemoteData;
import com.cyroza.im.data.SubDataType;
import com.cyroza.im.manager.IMCommonUtils;
import com.cyroza.im.manager.IMManager;
import com.cyroza.im.manager.MsgBusiness;
import com.cyroza.im.manager.mutils.ImageUtil;
import com.cyroza.im.manager.mutils.Logger;
import com.cyroza.im.model.entity.SubConversation;
import com.cyroza.im.model.entity.XAttach;
import com.cyroza.im.model.entity.XMessage;
import com.cyroza.im.model.inner.XReportSeq;
import com.cyroza.im.model.inner.XResult;
import com.cyroza.im.protobuf.Protocol;
import com.cyroza.im.protobuf.common.ProtoIM;
import com.cyroza.im.protobuf.sub.protocol.ProtoSubscribe;
import com.cyroza.im.thread.XExecutorFactory;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubUnpackFactory {
    private static final String TAG = "SubUnpackFactory-";

    /**
     * Returns null for a null protocol, for an unknown command, and when parsing or conversion
     * throws; the catch turns every exception, including InvalidProtocolBufferException from
     * getIssueReadSeqResult, into a logged null.
     */
    public static RemoteData processSubProtocol(Protocol protocol) {
        if (protocol == null) {
            return null;
        }
        RemoteData remoteData = null;
        try {
            switch (protocol.command) {
                case SubCommand.CMD_SUB_MSG: {
                    ProtoSubscribe.ImSubMsg msg = ProtoSubscribe.ImSubMsg.parseFrom(protocol.body);
                    // Only the message branch reads the uid and file url, since only message
                    // conversion uses them for read status and voice download.
                    long uid = PreferenceCache.getInstance().getImUid();
                    String fileUrl = PreferenceCache.getInstance().getCommonDownLoadFileUrl();
                    remoteData = getSubMessage(protocol, msg, uid, fileUrl, IMManager.getManager().getAppContext());
                }
                break;
                case SubCommand.CMD_SUB_INIT_SEQ_ID: {
                    remoteData = getSubmitInitSeqResult(protocol);
                }
                break;
                case SubCommand.CMD_SUB_RECEIVE_SEQ_ID: {
                    remoteData = getSubmitReceiveSeqResult(protocol);
                }
                break;
                case SubCommand.CMD_SUB_READ_SEQ_ID: {
                    remoteData = getSubmitReadSeqResult(protocol);
                }
                break;
                case SubCommand.CMD_SUB_ISSUE_READ_SEQ_ID: {
                    remoteData = getIssueReadSeqResult(protocol);
                }
                break;
                default: {
                    Logger.d("command is not sub ");
                }
            }
        } catch (Exception e) {
            Logger.e("process sub command error : ", e);
            return null;
        }
        return remoteData;
    }

    /**
     * Copies one ImSubGroup's ids, flags and its init, read, received and max sequence pairs into
     * a SubConversation; returns null only for a null group.
     */
    private static SubConversation initSubConversation(ProtoSubscribe.ImSubGroup group, long uid, String fileUrl, Context context) {
        if (group == null) {
            return null;
        }
        SubConversation conversation = new SubConversation();

        conversation.setpId(group.getPId());
        conversation.setMhId(group.getMhId());
        conversation.setGroupId(group.getGroupId());
        conversation.setGroupType(group.getGroupType());
        conversation.setGroupChatType(group.getGroupChatType());
        conversation.setIsQuit(group.getIsSubscribe());
        conversation.setIsShield(group.getIsMsgBlocked());
        conversation.setSortOrder(group.getStickieTime());
        conversation.setMaxArtSeqId(group.getMaxArtSeqId());
        conversation.setMaxMsgSeqId(group.getMaxMsgSeqId());

        conversation.setInitArtSeqId(group.getInitArtSeqId());
        conversation.setInitMsgSeqId(group.getInitMsgSeqId());
        conversation.setReadArtSeqId(group.getReadArtSeqId());
        conversation.setReadMsgSeqId(group.getReadMsgSeqId());
        conversation.setReceivedArtSeqId(group.getReceivedArtSeqId());
        conversation.setReceivedMsgSeqId(group.getReceivedMsgSeqId());
        conversation.setExtra(group.getExtra());

        // A protobuf getter for a message field returns a default instance rather than null when
        // the field is unset, so a last message is always attached, built from default values in
        // that case.
        ProtoSubscribe.ImSubMsg msg = group.getLastSubMsg();
        if (msg != null) {
            XMessage s = new XMessage();
            // With no protocol, the send time comes only from the message itself and otherwise
            // falls back to 0.
            initSubMessage(s, null, msg, uid, fileUrl, context);
            conversation.setLastMessage(s);
        }
        return conversation;
    }

    /**
     * Fills s in place from msg. protocol may be null for offline pages and last messages; uid
     * decides the own-message status, while fileUrl and context are needed only to start a voice
     * download.
     */
    private static void initSubMessage(XMessage s, Protocol protocol, ProtoSubscribe.ImSubMsg msg, long uid, String fileUrl, Context context) {
        s.setpId(msg.getPId());
        s.setMsgId(msg.getMsgId());
        s.setMsgType(msg.getMsgType());
        s.setMsgBody(msg.getMsgBody());
        s.setSenderId(msg.getSenderId());
        s.setSenderName(msg.getSenderName());
        s.setGroupId(msg.getGroupId());
        s.setGroupType(msg.getGroupType());
        // Send time defaults to the packet time, or 0 without a packet, and is replaced by the
        // message's own time whenever that is positive: message time 0 with packet time 5000 gives
        // 5000, message time 6000 gives 6000.
        if (protocol == null) {
            s.setSendTime(0);
        } else {
            s.setSendTime(protocol.getTime());
        }
        if (msg.getSendTime() > 0) {
            s.setSendTime(msg.getSendTime());
        }

        s.setMsgSeqId(msg.getMsgSeqId());
        s.setMsgUrl(msg.getMsgUrl());

        List<ProtoSubscribe.ImSubMsgAttach> attchList = msg.getAttchList();
        // Only the first attachment is read; any further entries are ignored.
        if (attchList != null && attchList.size() > 0) {
            ProtoSubscribe.ImSubMsgAttach attach = attchList.get(0);
            XAttach a = new XAttach();
            a.messageId = msg.getMsgId();
            a.attachId = attach.getAttachId();
            a.attachName = attach.getAttachName();
            a.attachType = attach.getAttachType();
            a.attachUrl = attach.getAttachUrl();
            // Without a download base url or a context no download starts, but the attachment
            // fields are still copied below.
            if (!TextUtils.isEmpty(fileUrl) && context != null) {
                final Context finalContext = context;
                // 语音消息
                if (s.getMsgType() == IMConstants.Message.Type.TYPE_VOICE) {
                    File cachePathFile = ImageUtil.getCacheFileBox(s.getGroupId(), uid);
                    if (cachePathFile != null) {
                        // For a voice attachment, attachUrl serves both as the file name in the
                        // group's cache folder and as the last segment of the download url,
                        // fileUrl + "/v1/img/" + attachUrl.
                        final String finalFilePath = cachePathFile.getAbsolutePath() + File.separator + a.attachUrl;
                        String md5 = a.attachUrl;
                        final String url = fileUrl + "/v1/img/" + md5;
                        Logger.d("download voice url:" + url);
                        // The path check skips a name that resolves outside the cache folder: with
                        // folder /c/g1, the name "../x" resolves to /c/x and no download starts.
                        if (!TextUtils.isEmpty(md5) && isInsideFolder(cachePathFile, new File(finalFilePath))) {
                            // 启动后台下载
                            XExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        MsgBusiness.getInstance().download(url, new File(finalFilePath), null, finalContext);
                                    } catch (Exception e) {
                                        Logger.e(TAG + " init message download voice ", e);
                                    }
                                }
                            });
                        }
                    }
                } else {
                    int type = s.getMsgType();
                }
            }

            a.attachSize = attach.getAttachSize();
            a.width = attach.getWidth();
            a.height = attach.getHeight();
            a.attachPlayTime = attach.getAttachPlaytime();
            a.attachUploadTime = attach.getAttachUploadtime();
            a.extra = attach.getExtra();
            s.setAttach(a);
        }
        s.setAttachOrigiImg(msg.getOrigiImg());

        // 位置消息
        ProtoSubscribe.ImSubMsgLocation loca = msg.getLocation();
        // An unset location reads as 0.0 coordinates, so a location is copied only when both
        // coordinates are nonzero.
        if (loca.getLongitude() != 0.0 && loca.getLatitude() != 0.0) {
            s.setAttachId(loca.getMsgId());
            s.setAttachLatitude(loca.getLatitude());
            s.setAttachLongitude(loca.getLongitude());
            s.setAttachUrl(loca.getImgUrl());
            s.setAttachContent(loca.getContent());
            s.setAttachExtra(loca.getExtra());
            s.setAttachDescribe(loca.getDescribe());
        }
        s.setMsgStatus(msg.getMsgStatus());
        // Status 2 and 3 both mark the message deleted; status 1 and any other value leave the
        // delete flag untouched.
        switch (msg.getMsgStatus()) {
            case 1: {
                // 正常，未删除
            }
            break;
            case 2: {
                // 只有本地删除
                s.setDelete(true);
            }
            break;
            case 3: {
                // 删除,彻底删除
                s.setDelete(true);
            }
        }

        s.setWhetherNonCount(msg.getWhetherNonCount());
        // Read status is chosen in this order: a non-count message is read, the user's own message
        // is a success, a type 2 group message from the one fixed sender id is read, and every
        // other message is unread.
        if (msg.getWhetherNonCount() == 1) {
            // 免消息机制
            s.setStatus(IMConstants.Message.Status.STATUS_HASREAD);
        } else {
            long myUid = uid;
            if (myUid == msg.getSenderId()) {
                // 自己发送的消息
                s.setStatus(IMConstants.Message.Status.STATUS_SUCCESS);
            } else {
                if (s.getGroupType() == 2 && s.getSenderId() == 3637479158L) {
                    // 公告账号发送的消息
                    s.setStatus(IMConstants.Message.Status.STATUS_HASREAD);
                } else {
                    s.setStatus(IMConstants.Message.Status.STATUS_UNREAD);
                }
            }
        }
        s.setWhetherHide(msg.getWhetherHide());
        // A hidden message is always marked read, overriding whichever status the branch above
        // chose.
        if (s.getWhetherHide() == 1) {
            s.setStatus(IMConstants.Message.Status.STATUS_HASREAD);
        }
        s.setMsgFuncTag(msg.getMsgFuncTag());
        s.setMsgProperty(msg.getMsgProperty());
        s.setMsgTempletType(msg.getMsgTempletType());
        s.setErrorMsgCode(msg.getErrorMsgCode());
        s.setGroupChatType(msg.getGroupChatType());
        s.setSourceType(msg.getSourceType());
        s.setExtra(msg.getExtra());
    }

    /**
     * Compares canonical paths, which resolve "." and ".." segments, and appends a separator to
     * the base so a sibling such as /c/g10 does not pass as inside /c/g1. Any IOException counts
     * as outside.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 将离线的订阅消息转换为消息列表
     */
    public static List<XMessage> getPageOffLineMessage(ProtoIM.UserData uData, long uid, String fileUrl, Context context) {
        // Each offline message is converted without a packet, so its send time is its own sendTime
        // or 0; the order of the input list is kept.
        List<ProtoSubscribe.ImSubMsg> listST = uData.getSubMsgList();
        List<XMessage> listSD = new ArrayList<>();
        for (ProtoSubscribe.ImSubMsg msg : listST) {
            XMessage s = new XMessage();
            initSubMessage(s, null, msg, uid, fileUrl, context);
            listSD.add(s);
        }
        return listSD;
    }

    /**
     * Wraps one pushed message in a RemoteData. The message is converted only when protocol.result
     * is 0; otherwise the data is "" and the nonzero result code is passed on to the caller.
     */
    public static RemoteData getSubMessage(Protocol protocol, ProtoSubscribe.ImSubMsg msg, long uid, String fileUrl, Context context) {
        RemoteData result = new RemoteData();
        int status = 1;
        boolean valid = false;
        if (protocol.result == 0) {
            XMessage s = new XMessage();
            initSubMessage(s, protocol, msg, uid, fileUrl, context);
            Logger.d("SubUnpackFactory-getMessage----ack--" + (int) protocol.ack + "receive id : "
                    + protocol.receiveId + " traceId : " + protocol.getTraceId() + " groupId : "
                    + s.getGroupId() + " messageId : " + s.getMsgId() + " type :"
                    + s.getMsgType() + " msgId " + s.getMsgId() + " body :" + s.getMsgBody());

            valid = IMCommonUtils.isCmdMessage(s);

            result.setData(s);
        } else {
            result.setData("");

        }
        // ack 1 gives type 2500 whatever the content. Otherwise a message for which isCmdMessage
        // returns false, or any failed result, gives 2501, and only a command message without ack
        // keeps 1. For example result 0, ack 0 and an ordinary message give 2501.
        if (protocol.ack == 1) {
            // 客户端应答的消息
            status = 2500;
        } else {
            // 如果不是命令消息，是正常消息，则返回消息。
            if (!valid) {
                // 非命令消息。
                status = 2501;
            }
        }
        result.setType(status);
        result.setTraceid(protocol.getTraceId());
        result.setResultCode(protocol.result);
        return result;
    }

    /**
     * Builds the offline conversation list from UserData; groups that convert to null are left
     * out, and the trace id is set only when a protocol is given.
     */
    public static RemoteData getSubConversationList(Protocol protocol, ProtoIM.UserData uData, long uid, String fileUrl, Context context) {
        List<SubConversation> sdObject = new ArrayList<SubConversation>();
        List<ProtoSubscribe.ImSubGroup> groupList = uData.getSubGroupList();
        if (groupList != null) {
            for (ProtoSubscribe.ImSubGroup group : groupList) {
                SubConversation conversation = initSubConversation(group, uid, fileUrl, context);
                if (conversation != null) {
                    sdObject.add(conversation);
                }
            }
        }
        RemoteData result = new RemoteData();
        result.setType(SubDataType.ReceiveType.SUB_OFFINE_GROUP_LIST);
        if (protocol != null) {
            result.setTraceid(protocol.getTraceId());
        }
        result.setData(sdObject);

        return result;
    }

    /**
     * The three submit acknowledgements do not parse the body; each reports the result code and
     * the current IM uid from PreferenceCache in an XResult, and they differ only in the reply
     * type.
     */
    public static RemoteData getSubmitInitSeqResult(Protocol protocol) {
        RemoteData result = new RemoteData();
        result.setTraceid(protocol.getTraceId());
        result.setResultCode(protocol.result);
        result.setType(SubDataType.ReceiveType.SUB_SUBMIT_INIT_ACK);
        result.setData(new XResult(protocol.result, PreferenceCache.getInstance().getImUid()));
        return result;
    }

    public static RemoteData getSubmitReceiveSeqResult(Protocol protocol) {
        RemoteData result = new RemoteData();
        result.setTraceid(protocol.getTraceId());
        result.setResultCode(protocol.result);
        result.setType(SubDataType.ReceiveType.SUB_SUBMIT_RECEIVE_ACK);
        result.setData(new XResult(protocol.result, PreferenceCache.getInstance().getImUid()));
        return result;
    }

    public static RemoteData getSubmitReadSeqResult(Protocol protocol) {
        RemoteData result = new RemoteData();
        result.setTraceid(protocol.getTraceId());
        result.setResultCode(protocol.result);
        result.setType(SubDataType.ReceiveType.SUB_SUBMIT_READ_ACK);
        result.setData(new XResult(protocol.result, PreferenceCache.getInstance().getImUid()));
        return result;
    }

    /**
     * Parses the issued read report and turns each group into an XReportSeq, putting readMsgSeqId
     * into commonSeqId and readArtSeqId into firstExtraSeqId. Parse errors propagate to the catch
     * in processSubProtocol.
     */
    public static RemoteData getIssueReadSeqResult(Protocol protocol) throws InvalidProtocolBufferException {
        ProtoSubscribe.IssueSubReadSeqMsg msg = ProtoSubscribe.IssueSubReadSeqMsg.parseFrom(protocol.body);
        Map<String, String> map = new HashMap<String, String>();
        List<ProtoSubscribe.ImSubGroup> list = msg.getImSubGroupList();
        // With an empty group list the map stays empty and has no params key, so readers must
        // handle its absence.
        if (!list.isEmpty()) {
            List<XReportSeq> blockList = new ArrayList<XReportSeq>();
            for (ProtoSubscribe.ImSubGroup group : list) {
                XReportSeq report = new XReportSeq();
                report.setGroupId(group.getGroupId());
                report.setGroupType(group.getGroupType());
                report.setGroupChatType(group.getGroupChatType());
                report.setCommonSeqId(group.getReadMsgSeqId());
                report.setFirstExtraSeqId(group.getReadArtSeqId());
                blockList.add(report);
            }
            //使用params字段，跟发送使用保持一致
            map.put("params", JSON.toJSONString(blockList));
        }
        RemoteData result = new RemoteData();
        result.setData(map);
        result.setTraceid(protocol.getTraceId());
        result.setResultCode(protocol.result);
        result.setType(2504);
        return result;
    }

}
