/*
 * Turns an outgoing customer-service RemoteData, whose payload is a JSON string, into a Protocol
 * packet ready to send. getProtocolPack picks a command from the data type and calls one body
 * builder: getCusMessagePack (through getCusMessage) for chat messages, getSubmitReadSeqPack for
 * read-sequence reports, or getReceiveSeqIdPack for received-sequence reports. Each builder parses
 * the JSON with fastjson, fills a protobuf builder and serializes it to bytes. The packet header
 * takes uid, client id and app id from IMServiceCache and the trace id from the request. A null
 * from any step means getProtocolPack returns null and no packet is built.
 */
package com.cyroza.im.protobuf.customer;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyroza.im.cache.IMServiceCache;
import com.cyroza.im.constants.IMConstants;
import com.cyroza.im.data.CusDataType;
import com.cyroza.im.data.RemoteData;
import com.cyroza.im.manager.mutils.Logger;
import com.cyroza.im.model.entity.XMessage;
import com.cyroza.im.model.inner.XReportSeq;
import com.cyroza.im.protobuf.Protocol;
import com.cyroza.im.protobuf.common.ProtoIM;
import com.cyroza.im.protobuf.customer.protocol.CustomerService;

import java.util.List;

/**
 * 封装客服上行协议包
 */
@SuppressWarnings("unused")
public class CusPacketFactory {

    /**
     * 封装客服上行协议
     */
    public static Protocol getProtocolPack(final RemoteData sendData) {
        // The packet stays null unless both a command and a body are produced below, so null is
        // the single "nothing to send" result.
        Protocol protocol = null;
        if (sendData == null) {
            return protocol;
        }
        String params = sendData.getData();
        // Whitespace-only data counts as empty, so e.g. "  " returns null before any JSON parsing.
        if (params == null || "".equals(params.trim())) {
            return null;
        }
        // -1 and null act as "not set" markers: an unsupported type leaves cmd at -1, and a
        // builder that rejects its JSON leaves body null; either way the check at the end skips
        // building the packet.
        int cmd = -1;
        byte[] body = null;
        switch (sendData.getType()) {
            case CusDataType.SenderType.CUS_MSG://客服上行消息
                cmd = CusCommand.CMD_CUS_CUSTOMERMSG;
                body = getCusMessagePack(params);
                break;
            // Data type 3001 is sent as command 1293 with a read-sequence body.
            case 3001://客服上报seqid和读取seqid
                cmd = CusCommand.CMD_CUS_SENDREDSEQ;
                body = getSubmitReadSeqPack(params);
                break;
            // Data type 3002 is sent as command 1298 with a received-sequence body.
            case 3002://客服上报收到的seqId
                cmd = CusCommand.CMD_SUMMIT_RECEIVE_SEQ_ID;
                body = getReceiveSeqIdPack(params);
                break;
            default:
                Logger.e("date type customerservice not support");
                break;
        }
        if (cmd != -1 && body != null) {
            protocol = new Protocol();
            protocol.uid = IMServiceCache.getInstance().getIMUid();
            protocol.clientId = IMServiceCache.getInstance().getClientId();
            // The narrowing cast is lossless because every value assigned to cmd comes from a
            // short constant in CusCommand.
            protocol.command = (short) cmd;
            protocol.app = IMServiceCache.getInstance().getAppId();
            protocol.traceId = sendData.getTraceid();
            // Every packet built here carries 3 as both sender type and receive type, whatever the
            // data type.
            protocol.senderType = 3;
            protocol.receiveType = 3;
            protocol.body = body;
        }
        return protocol;
    }


    /**
     * Expects a JSON object with "imUid", "params" (a JSON array of XReportSeq) and "extra", and
     * serializes them as a ProtoIM.SubmitReceivedSeqMsg.
     */
    private static byte[] getReceiveSeqIdPack(String params) {
        if (TextUtils.isEmpty(params)) {
            return null;
        }
        JSONObject imUserServiceReceiveSeqParams = JSON.parseObject(params);
        ProtoIM.SubmitReceivedSeqMsg.Builder message = ProtoIM.SubmitReceivedSeqMsg.newBuilder();
        // fastjson's getLongValue yields 0 for a missing key, so a missing or non-positive imUid
        // falls back to the cached IM uid; if that is also 0 the method returns null and no packet
        // is sent.
        Long uid = imUserServiceReceiveSeqParams.getLongValue("imUid");//imUid
        if (uid <= 0) {
            uid = IMServiceCache.getInstance().getIMUid();
        }
        if (uid == 0) {
            return null;
        }
        message.setUid(uid);
        String seqparams = imUserServiceReceiveSeqParams.getString("params");//seq列表
        List<XReportSeq> commonSeqObjectList = JSONArray.parseArray(seqparams, XReportSeq.class);
        // One ImGroup per reported entry, with the entry's commonSeqId sent as the received seq
        // id; e.g. two entries produce two groups in list order.
        for (XReportSeq reportSeq : commonSeqObjectList) {
            ProtoIM.ImGroup.Builder imGroup = ProtoIM.ImGroup.newBuilder();
            imGroup.setGroupId(reportSeq.getGroupId());
            imGroup.setGroupType(reportSeq.getGroupType());
            imGroup.setReceivedSeqId(reportSeq.getCommonSeqId());
            message.addGroup(imGroup);
        }
        String extra = imUserServiceReceiveSeqParams.getString("extra");
        // Protobuf string setters reject null, so a missing extra is sent as an empty string.
        message.setExtra(TextUtils.isEmpty(extra) ? "" : extra);
        ProtoIM.SubmitReceivedSeqMsg proto = message.build();
        return proto.toByteArray();
    }

    /**
     * 封装客服消息
     */
    public static byte[] getCusMessagePack(String customerMessageParams) {
        if (TextUtils.isEmpty(customerMessageParams)) {
            return null;
        }
        com.cyroza.im.model.entity.XMessage msg = JSON
                .parseObject(customerMessageParams, XMessage.class);
        if (msg == null) {
            return null;
        }
        CustomerService.CustomerMsg.Builder message = getCusMessage(msg);
        CustomerService.CustomerMsg proto = message.build();
        return proto.toByteArray();
    }

    /**
     * 组装客服消息
     */
    private static CustomerService.CustomerMsg.Builder getCusMessage(com.cyroza.im.model.entity.XMessage msg) {
        CustomerService.CustomerMsg.Builder message = CustomerService.CustomerMsg.newBuilder();
        if (TextUtils.isEmpty(msg.getMsgId())) {
            message.setMsgId("");
        } else {
            message.setMsgId(msg.getMsgId());
        }

        if (TextUtils.isEmpty(msg.getChannelId())) {
            message.setChannelId("");
        } else {
            message.setChannelId(msg.getChannelId());
        }

        if (TextUtils.isEmpty(msg.getPlatformId())) {
            message.setPlatformId("");
        } else {
            message.setPlatformId(msg.getPlatformId());
        }

        if (TextUtils.isEmpty(msg.getShopId())) {
            message.setShopId("");
        } else {
            message.setShopId(msg.getShopId());
        }

        message.setMsgType(msg.getMsgType());
        if (TextUtils.isEmpty(msg.getMsgBody())) {
            message.setMsgBody("");
        } else {
            message.setMsgBody(msg.getMsgBody());
        }
        message.setSenderId(msg.getSenderId());
        if (TextUtils.isEmpty(msg.getSenderName())) {
            message.setSenderName("");
        } else {
            message.setSenderName(msg.getSenderName());
        }
        if (TextUtils.isEmpty(msg.getGroupId())) {
            message.setGroupId("");
        } else {
            message.setGroupId(msg.getGroupId());
        }
        message.setGroupType(msg.getGroupType());
        message.setSendTime((msg.getSendTime()));

        message.setMsgSeqId(msg.getMsgSeqId());
        if (TextUtils.isEmpty(msg.getMsgUrl())) {
            message.setMsgUrl("");
        } else {
            message.setMsgUrl(msg.getMsgUrl());
        }

        message.setOrigiImg(msg.getAttachOrigiImg());
        message.setMsgStatus(msg.getMsgStatus());
        message.setWhetherHide(msg.getWhetherHide());
        // receiveUids is a comma-separated list parsed into longs, e.g. "12,34" adds 12 then 34. A
        // piece that is not a number throws out of the loop, so with "12,x,34" only 12 is added
        // and the message is still sent.
        if (!TextUtils.isEmpty(msg.getReceiveUids())) {
            try {
                String[] uids = msg.getReceiveUids().split(",");
                if (uids.length > 0) {
                    for (int i = 0; i < uids.length; i++) {
                        message.addReceiveUids(Long.parseLong(uids[i]));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        message.setGroupChatType(msg.getGroupChatType());
        message.setSourceType(msg.getSourceType());
        // The message-level extra is reused below as the attachment extra.
        message.setExtra(TextUtils.isEmpty(msg.getExtra()) ? "" : msg.getExtra());

        /**
         * 客服附件协议
         */
        CustomerService.ImCsAttach.Builder imCsAttach = null;
        int attachType = msg.getAttachType();
        // An attachment is added only for attach types 2, 3, 4 and 6; for any other type the
        // message goes out with no attach entry even if attachment fields are set.
        if (attachType == 2 || attachType == 3 || attachType == 4 || attachType == 6) {
            imCsAttach = CustomerService.ImCsAttach.newBuilder();
            if (TextUtils.isEmpty(msg.getAttachId())) {
                imCsAttach.setAttachId("");
            } else {
                imCsAttach.setAttachId(msg.getAttachId());
            }

            if (TextUtils.isEmpty(msg.getAttachName())) {
                imCsAttach.setAttachName("");
            } else {
                imCsAttach.setAttachName(msg.getAttachName());
            }

            imCsAttach.setAttachType(msg.getAttachType());
            if (TextUtils.isEmpty(msg.getAttachUrl())) {
                imCsAttach.setAttachUrl("");
            } else {
                imCsAttach.setAttachUrl(msg.getAttachUrl());
            }

            imCsAttach.setAttachSize(msg.getAttachSize());
            imCsAttach.setWidth(msg.getAttachWidth());
            imCsAttach.setHeight(msg.getAttachHeight());
            imCsAttach.setAttachPlaytime(msg.getAttachPlayTime());
            imCsAttach.setAttachUploadtime(msg.getAttachUploadTime());
            // The attachment carries the message's extra, not a separate attachment extra.
            imCsAttach.setExtra(TextUtils.isEmpty(msg.getExtra()) ? "" : msg.getExtra());
            message.addAttach(imCsAttach);
        }
        //位置信息
        if (msg.getMsgType() == IMConstants.Message.Type.TYPE_LOCTION) {
            CustomerService.ImCsMsgLocation.Builder imCsMsgLocation = CustomerService.ImCsMsgLocation.newBuilder();
            if (TextUtils.isEmpty(msg.getAttachId())) {
                imCsMsgLocation.setMsgId("");
            } else {
                imCsMsgLocation.setMsgId(msg.getAttachId());
            }

            imCsMsgLocation.setLongitude(msg.getAttachLongitude());
            imCsMsgLocation.setLatitude(msg.getAttachLatitude());

            if (TextUtils.isEmpty(msg.getAttachUrl())) {
                imCsMsgLocation.setImgUrl("");
            } else {
                imCsMsgLocation.setImgUrl(msg.getAttachUrl());
            }

            if (TextUtils.isEmpty(msg.getAttachContent())) {
                imCsMsgLocation.setContent("");
            } else {
                imCsMsgLocation.setContent(msg.getAttachContent());
            }

            if (TextUtils.isEmpty(msg.getAttachExtra())) {
                imCsMsgLocation.setExtra("");
            } else {
                imCsMsgLocation.setExtra(msg.getAttachExtra());
            }

            if (TextUtils.isEmpty(msg.getAttachDescribe())) {
                imCsMsgLocation.setDescribe("");
            } else {
                imCsMsgLocation.setDescribe(msg.getAttachDescribe());
            }
            message.setLocation(imCsMsgLocation);
        }
        return message;
    }

    /**
     * 封装客服上报消息
     */
    public static byte[] getSubmitReadSeqPack(String customerSubmitParams) {
        if (TextUtils.isEmpty(customerSubmitParams)) {
            return null;
        }
        JSONObject customerSubmitObject = JSON.parseObject(customerSubmitParams);
        if (customerSubmitObject == null) {
            return null;
        }
        String params = customerSubmitObject.getString("params");
        List<XReportSeq> groupList = JSON.parseArray(params, XReportSeq.class);
        if (groupList == null) {
            return null;
        }
        CustomerService.ZuoxiSubmitReadSeqMsg.Builder customerSeqMessage = CustomerService.ZuoxiSubmitReadSeqMsg.newBuilder();
        // Unlike getReceiveSeqIdPack there is no fallback to the cached uid: a missing imUid is
        // sent as 0.
        long zId = customerSubmitObject.getLongValue("imUid");
        customerSeqMessage.setZId(zId);
        for (XReportSeq customerSeqObject : groupList) {
            CustomerService.CustomerGroup.Builder customerGroup = CustomerService.CustomerGroup.newBuilder();
            customerGroup.setGroupId(customerSeqObject.getGroupId());
            // Only group id and the entry's commonSeqId (as read seq id) are sent; the group type
            // of each entry is not included.
            customerGroup.setReadSeqId(customerSeqObject.getCommonSeqId());
            customerSeqMessage.addGroup(customerGroup);
        }
        // Extra is always sent empty for read-sequence reports.
        customerSeqMessage.setExtra("");
        CustomerService.ZuoxiSubmitReadSeqMsg proto = customerSeqMessage.build();
        return proto.toByteArray();
    }

}
