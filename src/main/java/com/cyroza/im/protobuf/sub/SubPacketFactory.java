/*
 * Turns outgoing subscription requests, each a RemoteData holding a JSON string, into Protocol
 * packets with a protobuf body. getProtocolPack picks a command code from the data type and hands
 * the JSON to one of four body builders. The message builder parses an XMessage and copies it
 * field by field through getSubMessage. The three sequence builders parse a "params" list of
 * XReportSeq into ImSubGroup entries. The header is filled from IMServiceCache, so the cache must
 * already hold the IM uid and app id, and a builder that returns null makes the whole call return
 * null.
 */
package com.cyroza.im.protobuf.sub;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyroza.im.cache.IMServiceCache;
import com.cyroza.im.constants.IMConstants;
import com.cyroza.im.data.RemoteData;
import com.cyroza.im.data.SubDataType;
import com.cyroza.im.manager.mutils.Logger;
import com.cyroza.im.model.entity.XMessage;
import com.cyroza.im.model.inner.XReportSeq;
import com.cyroza.im.protobuf.Protocol;
import com.cyroza.im.protobuf.sub.protocol.ProtoSubscribe;

import java.util.List;

public class SubPacketFactory {
    private static final String TAG = "SubPacketFactory";

    /**
     * Returns null for null data, for text that is null or only whitespace, for an unsupported
     * type, or when the chosen builder yields no body; callers must treat null as nothing to send.
     */
    public static Protocol getProtocolPack(RemoteData data) {
        if (data == null) {
            return null;
        }
        String jsonData = data.getData();
        if (jsonData == null || "".equals(jsonData.trim())) {
            return null;
        }
        int type = data.getType();
        Protocol protocolPackage = null;
        byte[] body = null;
        // -1 means no command was chosen; it stays -1 only through the default branch, so together
        // with the body test below it keeps unknown types from producing a packet.
        int command = -1;
        // Only four outgoing types are handled; CMD_SUB_ISSUE_READ_SEQ_ID has no case here and is
        // decoded only on the receiving side, in SubUnpackFactory.
        switch (type) {
            case SubDataType.SenderType.SUB_MSG: {
                command = SubCommand.CMD_SUB_MSG;
                body = getSubMessagePack(jsonData);
            }
            break;
            case SubDataType.SenderType.SUB_SUBMIT_INIT: {
                command = SubCommand.CMD_SUB_INIT_SEQ_ID;
                body = getSubmitInitSeqPack(jsonData);
            }
            break;
            case SubDataType.SenderType.SUB_SUBMIT_RECEIVE: {
                command = SubCommand.CMD_SUB_RECEIVE_SEQ_ID;
                body = getSubmitReceiveSeqPack(jsonData);
            }
            break;
            case SubDataType.SenderType.SUB_SUBMIT_READ: {
                command = SubCommand.CMD_SUB_READ_SEQ_ID;
                body = getSubmitReadSeqPack(jsonData);
            }
            break;
            default: {
                Logger.e("date type sub not support");
            }
        }
        // A body that failed to build, for example because params parsed to null, drops the packet
        // even when a command was found.
        if (command != -1 && body != null) {
            protocolPackage = new Protocol();
            protocolPackage.uid = IMServiceCache.getInstance().getIMUid();
            // The int holds one of the SubCommand short constants, 0x0400 to 0x0403 on this path,
            // so the narrowing cast keeps the value.
            protocolPackage.command = (short) command;
            protocolPackage.app = IMServiceCache.getInstance().getAppId();
            // The trace id is carried over from the request; the unpack side copies
            // protocol.getTraceId() back into each RemoteData it returns, which lets a reply be
            // paired with this request.
            protocolPackage.traceId = data.getTraceid();
            protocolPackage.senderType = 0;
            protocolPackage.receiveType = 0;
            protocolPackage.body = body;
        }
        return protocolPackage;
    }

    /**
     * Expects the JSON of a whole XMessage; returns null when the text is empty or parses to null,
     * otherwise the serialized ImSubMsg bytes.
     */
    public static byte[] getSubMessagePack(String msgData) {
        if (TextUtils.isEmpty(msgData)) {
            return null;
        }
        XMessage message = JSON.parseObject(msgData, XMessage.class);
        if (message == null) {
            return null;
        }
        byte[] body = getSubMessage(message).build().toByteArray();
        return body;
    }

    /**
     * Expects JSON such as {"imUid": 123, "params": [...]} where params is a list of XReportSeq;
     * returns null when the text is empty or when the object or the list parses to null.
     */
    public static byte[] getSubmitInitSeqPack(String msgData) {
        if (TextUtils.isEmpty(msgData)) {
            return null;
        }
        JSONObject json = JSON.parseObject(msgData);
        if (json == null) {
            return null;
        }
        // The params value is read as text and handed to parseArray, which turns it into report
        // objects.
        String params = json.getString("params");
        List<XReportSeq> list = JSON.parseArray(params, XReportSeq.class);
        if (list == null) {
            return null;
        }

        ProtoSubscribe.SubmitSubInitSeqMsg.Builder subMessage = ProtoSubscribe.SubmitSubInitSeqMsg.newBuilder();
        // getLongValue yields 0 when imUid is absent, so a missing uid is sent as 0 rather than
        // failing.
        subMessage.setUid(json.getLongValue("imUid"));

        // An empty params list still produces a packet that carries only the uid. Each report's
        // commonSeqId becomes the initial message sequence id and its firstExtraSeqId the initial
        // art sequence id.
        for (XReportSeq report : list) {
            ProtoSubscribe.ImSubGroup.Builder subBuilder = ProtoSubscribe.ImSubGroup.newBuilder();
            subBuilder.setGroupId(report.getGroupId());
            subBuilder.setGroupChatType(report.getGroupChatType());
            subBuilder.setGroupType(report.getGroupType());
            subBuilder.setInitMsgSeqId(report.getCommonSeqId());
            subBuilder.setInitArtSeqId(report.getFirstExtraSeqId());
            subMessage.addImSubGroup(subBuilder);
        }
        byte[] body = subMessage.build().toByteArray();
        return body;
    }

    /**
     * Same input shape and null rules as getSubmitInitSeqPack; only the message type and the
     * target sequence fields differ.
     */
    public static byte[] getSubmitReceiveSeqPack(String msgData) {
        if (TextUtils.isEmpty(msgData)) {
            return null;
        }

        JSONObject json = JSON.parseObject(msgData);
        if (json == null) {
            return null;
        }
        String params = json.getString("params");
        List<XReportSeq> list = JSON.parseArray(params, XReportSeq.class);
        if (list == null) {
            return null;
        }
        ProtoSubscribe.SubmitSubReceivedSeqMsg.Builder subMessage = ProtoSubscribe.SubmitSubReceivedSeqMsg.newBuilder();
        subMessage.setUid(json.getLongValue("imUid"));

        for (XReportSeq report : list) {
            ProtoSubscribe.ImSubGroup.Builder subBuilder = ProtoSubscribe.ImSubGroup.newBuilder();
            subBuilder.setGroupId(report.getGroupId());
            subBuilder.setGroupChatType(report.getGroupChatType());
            subBuilder.setGroupType(report.getGroupType());
            // commonSeqId fills the received message sequence id and firstExtraSeqId the received
            // art sequence id; getIssueReadSeqResult on the receive side maps the read pair back
            // into the same two report fields.
            subBuilder.setReceivedMsgSeqId(report.getCommonSeqId());
            subBuilder.setReceivedArtSeqId(report.getFirstExtraSeqId());
            subMessage.addImSubGroup(subBuilder);
        }
        byte[] body = subMessage.build().toByteArray();
        return body;
    }

    /**
     * Same input shape and null rules as the other two sequence builders, producing a
     * SubmitSubReadSeqMsg.
     */
    public static byte[] getSubmitReadSeqPack(String msgData) {
        if (TextUtils.isEmpty(msgData)) {
            return null;
        }

        JSONObject json = JSON.parseObject(msgData);
        if (json == null) {
            return null;
        }
        String params = json.getString("params");
        List<XReportSeq> list = JSON.parseArray(params, XReportSeq.class);
        if (list == null) {
            return null;
        }

        ProtoSubscribe.SubmitSubReadSeqMsg.Builder subMessage = ProtoSubscribe.SubmitSubReadSeqMsg.newBuilder();
        subMessage.setUid(json.getLongValue("imUid"));

        for (XReportSeq report : list) {
            ProtoSubscribe.ImSubGroup.Builder subBuilder = ProtoSubscribe.ImSubGroup.newBuilder();
            subBuilder.setGroupId(report.getGroupId());
            subBuilder.setGroupChatType(report.getGroupChatType());
            subBuilder.setGroupType(report.getGroupType());
            // Here the pair lands in the read sequence fields: a report with commonSeqId 40 and
            // firstExtraSeqId 7 becomes readMsgSeqId 40 and readArtSeqId 7.
            subBuilder.setReadMsgSeqId(report.getCommonSeqId());
            subBuilder.setReadArtSeqId(report.getFirstExtraSeqId());
            subMessage.addImSubGroup(subBuilder);
        }
        byte[] body = subMessage.build().toByteArray();
        return body;
    }

    /**
     * Copies an XMessage into a new ImSubMsg builder. Protobuf builder setters throw
     * NullPointerException on null strings, so every string field passes a TextUtils.isEmpty check
     * that substitutes "" for null; numeric fields are copied unchanged.
     */
    private static ProtoSubscribe.ImSubMsg.Builder getSubMessage(XMessage msg) {
        ProtoSubscribe.ImSubMsg.Builder subMessage = ProtoSubscribe.ImSubMsg.newBuilder();
        if (TextUtils.isEmpty(msg.getMsgId())) {
            subMessage.setMsgId("");
        } else {
            subMessage.setMsgId(msg.getMsgId());
        }
        subMessage.setMsgType(msg.getMsgType());
        if (TextUtils.isEmpty(msg.getMsgBody())) {
            subMessage.setMsgBody("");
        } else {
            subMessage.setMsgBody(msg.getMsgBody());
        }
        subMessage.setSenderId(msg.getSenderId());
        if (TextUtils.isEmpty(msg.getSenderName())) {
            subMessage.setSenderName("");
        } else {
            subMessage.setSenderName(msg.getSenderName());
        }
        if (TextUtils.isEmpty(msg.getGroupId())) {
            subMessage.setGroupId("");
        } else {
            subMessage.setGroupId(msg.getGroupId());
        }
        subMessage.setGroupType(msg.getGroupType());
        subMessage.setSendTime(msg.getSendTime());
        subMessage.setMsgSeqId(msg.getMsgSeqId());
        if (TextUtils.isEmpty(msg.getMsgUrl())) {
            subMessage.setMsgUrl("");
        } else {
            subMessage.setMsgUrl(msg.getMsgUrl());
        }
        subMessage.setOrigiImg(msg.getAttachOrigiImg());
        subMessage.setMsgStatus(msg.getMsgStatus());
        subMessage.setWhetherNonCount(msg.getWhetherNonCount());
        subMessage.setWhetherHide(msg.getWhetherHide());
        subMessage.setMsgFuncTag(msg.getMsgFuncTag());
        if (TextUtils.isEmpty(msg.getMsgProperty())) {
            subMessage.setMsgProperty("");
        } else {
            subMessage.setMsgProperty(msg.getMsgProperty());
        }
        if (TextUtils.isEmpty(msg.getMsgTempletType())) {
            subMessage.setMsgTempletType("");
        } else {
            subMessage.setMsgTempletType(msg.getMsgTempletType());
        }
        if (TextUtils.isEmpty(msg.getErrorMsgCode())) {
            subMessage.setErrorMsgCode("");
        } else {
            subMessage.setErrorMsgCode(msg.getErrorMsgCode());
        }
        subMessage.setGroupChatType(msg.getGroupChatType());
        subMessage.setSourceType(msg.getSourceType());
        subMessage.setExtra(TextUtils.isEmpty(msg.getExtra()) ? "" : msg.getExtra());

        // An attachment entry is added only for attach types 2, 3, 4 and 6; for any other type the
        // attach list stays empty.
        int type = msg.getAttachType();
        if (type == 2 || type == 3 || type == 4 || type == 6) {
            ProtoSubscribe.ImSubMsgAttach.Builder attachBuilder = ProtoSubscribe.ImSubMsgAttach.newBuilder();
            if (TextUtils.isEmpty(msg.getAttachId())) {
                attachBuilder.setAttachId("");
            } else {
                attachBuilder.setAttachId(msg.getAttachId());
            }
            if (TextUtils.isEmpty(msg.getAttachName())) {
                attachBuilder.setAttachName("");
            } else {
                attachBuilder.setAttachName(msg.getAttachName());
            }
            attachBuilder.setAttachType(msg.getAttachType());
            if (TextUtils.isEmpty(msg.getAttachUrl())) {
                attachBuilder.setAttachUrl("");
            } else {
                attachBuilder.setAttachUrl(msg.getAttachUrl());
            }
            attachBuilder.setAttachSize(msg.getAttachSize());
            attachBuilder.setWidth(msg.getAttachWidth());
            attachBuilder.setHeight(msg.getAttachHeight());
            attachBuilder.setAttachPlaytime(msg.getAttachPlayTime());
            attachBuilder.setAttachUploadtime(msg.getAttachUploadTime());
            attachBuilder.setExtra(TextUtils.isEmpty(msg.getExtra()) ? "" : msg.getExtra());
            subMessage.addAttch(attachBuilder);
        }

        // 位置消息
        if (msg.getMsgType() == IMConstants.Message.Type.TYPE_LOCTION) {
            // Location data lives on XMessage under attach names: attachId becomes the location
            // msgId and attachUrl its image url, the reverse of how initSubMessage reads a
            // location back.
            ProtoSubscribe.ImSubMsgLocation.Builder attachBuilder = ProtoSubscribe.ImSubMsgLocation.newBuilder();
            if (TextUtils.isEmpty(msg.getAttachId())) {
                attachBuilder.setMsgId("");
            } else {
                attachBuilder.setMsgId(msg.getAttachId());
            }
            attachBuilder.setLongitude(msg.getAttachLongitude());
            attachBuilder.setLatitude(msg.getAttachLatitude());
            if (TextUtils.isEmpty(msg.getAttachUrl())) {
                attachBuilder.setImgUrl("");
            } else {
                attachBuilder.setImgUrl(msg.getAttachUrl());
            }
            if (TextUtils.isEmpty(msg.getAttachContent())) {
                attachBuilder.setContent("");
            } else {
                attachBuilder.setContent(msg.getAttachContent());
            }
            if (TextUtils.isEmpty(msg.getAttachExtra())) {
                attachBuilder.setExtra("");
            } else {
                attachBuilder.setExtra(msg.getAttachExtra());
            }
            if (TextUtils.isEmpty(msg.getAttachDescribe())) {
                attachBuilder.setDescribe("");
            } else {
                attachBuilder.setDescribe(msg.getAttachDescribe());
            }

            // The location is set only for location messages, so for other types the receiver sees
            // 0.0 coordinates and initSubMessage skips the location.
            subMessage.setLocation(attachBuilder);
        }
        return subMessage;
    }

}
