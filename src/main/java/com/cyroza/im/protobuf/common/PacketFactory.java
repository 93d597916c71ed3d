/*
 * Turns queued send requests into framed protocol packets for the IM server, and also builds the
 * login packet. getProtocolPack reads the request type and JSON payload from a RemoteData, picks a
 * command code and a body builder, and wraps the serialized protobuf body in a Protocol stamped
 * with the cached IM uid and app id. Each body builder parses the JSON with fastjson and copies
 * the fields into a ProtoIM builder. The message and consult bodies share getMessage, which maps
 * an XMessage onto ImMsg. The cached login trace id is read once by getLoginProtocolPack and then
 * set back to 0.
 */
package com.cyroza.im.protobuf.common;

import android.provider.Settings;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyroza.im.IMService;
import com.cyroza.im.cache.IMServiceCache;
import com.cyroza.im.data.RemoteData;
import com.cyroza.im.data.SenderType;
import com.cyroza.im.manager.mutils.Logger;
import com.cyroza.im.model.entity.XMessage;
import com.cyroza.im.model.entity.XPushData;
import com.cyroza.im.model.entity.XRedEnvelNoticeMsg;
import com.cyroza.im.model.entity.XRedEnvelopesMsg;
import com.cyroza.im.model.inner.ReadReportBean;
import com.cyroza.im.model.inner.XReportSeq;
import com.cyroza.im.protobuf.Protocol;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 数据实体工厂，用于产生数据实体
 */

public class PacketFactory {
    private static final String TAG = "PacketFactory";

    /**
     * Returns null in three cases: the payload is blank, the type matches no case, or the chosen
     * builder returns null. Callers must handle null as "nothing to send".
     */
    public static Protocol getProtocolPack(RemoteData remoteData) {
        int type = remoteData.getType();
        int traceId = remoteData.getTraceid();
        String trustDataStr = remoteData.getData();
        // Every request type, logout included, needs a non-blank data string, even though the
        // logout body ignores it.
        if (trustDataStr == null || "".equals(trustDataStr.trim())) {
            return null;
        }
        // maps the request type to the protocol command and its body
        short command = -1;
        byte[] body = null;
        // An unmatched type leaves command at -1, and the check below then discards the request.
        // The last case needs no break because nothing follows it.
        switch (type) {
            case SenderType.SEND_LOGOUT:
                command = 3;
                body = getLogoutPack();
                break;
            case SenderType.SEND_GROUP_CONVERSATION_LIST:
                command = 256;
                body = getGroupConversationListPack(trustDataStr);
                break;
            case SenderType.SEND_SYS_GROUP:
                command = 518;
                body = getSysGroupPack(trustDataStr);
                break;
            case SenderType.SEND_GROUP_CONVERSATION_LIST_BY_GRPID:
                command = 529;
                body = getGroupConversationListByGrpIDPack(trustDataStr);
                break;
            case SenderType.SEND_MESSAGE:
                command = 513;
                body = getMessagePack(trustDataStr);
                break;
            case SenderType.SEND_CONSULT:
                command = 517;
                body = getConsultPack(trustDataStr, remoteData);
                break;
            case SenderType.SEND_READ_REPORT_MSG:
                command = 519;
                body = SendReadReportMsg(trustDataStr);
                break;
            case SenderType.SEND_READ_SEQ:
                command = 515;
                body = getReadSeqPack(trustDataStr);
                break;
            case SenderType.SEND_INIT_SEQ:
                command = 521;
                body = getInitSeqPack(trustDataStr);
                break;
            case SenderType.SEND_REVOKE_MESSAGE:
                command = 522;
                body = getRevokeMsgPack(trustDataStr);
                break;
            case SenderType.SEND_NOTICE_OFFLINE_MESSAGE:
                command = 524;
                body = getListNoticeOffileMsg(trustDataStr);
                break;
            case SenderType.SEND_NOTICE_MESSAGE_ACK:
                command = 526;
                body = getNoticeMessageAck(trustDataStr);
                break;
            case SenderType.SEND_RECEIVE_SEQ_ID:
                command = 530;
                body = getReceiveSeqIdPack(trustDataStr);
        }
        // A builder can return null for empty input or for a missing uid, as getReceiveSeqIdPack
        // does. In that case no packet is produced, even when the command is valid.
        if (command == -1 || body == null) {
            return null;
        }

        // uid and app come from IMServiceCache at send time, not from the payload. A request
        // queued before a login change is therefore sent under the current identity.
        Protocol p = new Protocol();
        p.uid = IMServiceCache.getInstance().getIMUid();
        p.app = IMServiceCache.getInstance().getAppId();
        p.command = command;
        p.traceId = traceId;
        p.body = body;
        p.receiveType = 0;
        p.senderType = 0;
        return p;
    }

    /**
     * Builds the body from cached session state only: uid, token and the device's
     * Settings.Secure.ANDROID_ID, read through the cached context.
     */
    private static byte[] getLogoutPack() {
        ProtoIM.UserLogout.Builder userLogoutBuilder = ProtoIM.UserLogout.newBuilder();
        userLogoutBuilder.setUid(IMServiceCache.getInstance().getIMUid());
        userLogoutBuilder.setToken(IMServiceCache.getInstance().getIMToken());
        userLogoutBuilder.setDeviceId(Settings.Secure.getString(IMServiceCache.getInstance().getContext().getContentResolver(), Settings.Secure.ANDROID_ID));
        return userLogoutBuilder.build().toByteArray();
    }

    /**
     * getLongValue yields 0 when "uid" or "time" is absent, so a payload without them still
     * produces a packet with zero values.
     */
    private static byte[] getSysGroupPack(String trustDataStr) {
        JSONObject jsonObject = JSON.parseObject(trustDataStr);
        ProtoIM.ListSysGroupMsg.Builder builder = ProtoIM.ListSysGroupMsg.newBuilder();
        builder.setUid(jsonObject.getLongValue("uid"));
        builder.setTime(jsonObject.getLongValue("time"));
        return builder.build().toByteArray();
    }

    /**
     * The message part comes from the JSON payload, while the customer id and extra come from the
     * RemoteData fields. The two must be filled in together by the caller.
     */
    private static byte[] getConsultPack(String datStr, RemoteData remoteData) {
        XMessage xMessage = JSON.parseObject(datStr, XMessage.class);
        ProtoIM.ImMsg.Builder imMsgBuilder = getMessage(xMessage);
        ProtoIM.ConsultImMsg.Builder builder = ProtoIM.ConsultImMsg.newBuilder();
        builder.setImMsg(imMsgBuilder);
        builder.setExtra(remoteData.getCustomerExtra());
        builder.setCustomerId(remoteData.getCustomerID());
        return builder.build().toByteArray();
    }

    /**
     * Unlike the switch path, this public entry checks for emptiness itself. It returns null for
     * an empty string, or when fastjson yields no object, so it can be called directly.
     */
    public static byte[] getMessagePack(String dataStr) {
        if (TextUtils.isEmpty(dataStr)) {
            return null;
        }

        XMessage xMessage = JSON.parseObject(dataStr, XMessage.class);
        if (xMessage == null) {
            return null;
        }

        ProtoIM.ImMsg.Builder builder = getMessage(xMessage);

        return builder.build().toByteArray();
    }

    /**
     * Returns the builder rather than bytes so the consult path can nest it inside ConsultImMsg.
     * Protobuf builder setters reject null, which is why nullable strings are set only when
     * present. Primitive fields are always copied.
     */
    private static ProtoIM.ImMsg.Builder getMessage(XMessage xMessage) {
        ProtoIM.ImMsg.Builder builder = ProtoIM.ImMsg.newBuilder();
        if (xMessage.getMsgId() != null) {
            builder.setMsgId(xMessage.getMsgId());
        }
        builder.setMsgType(xMessage.getMsgType());
        if (xMessage.getMsgBody() != null) {
            builder.setMsgBody(xMessage.getMsgBody());
        }
        builder.setWhetherHide(xMessage.getWhetherHide());
        builder.setSenderId(xMessage.getSenderId());
        if (xMessage.getSenderName() != null) {
            builder.setSenderName(xMessage.getSenderName());
        }
        if (xMessage.getSenderRemark() != null) {
            builder.setSenderRemark(xMessage.getSenderRemark());
        }
        if (xMessage.getGroupId() != null) {
            builder.setGroupId(xMessage.getGroupId());
        }
        builder.setGroupType(xMessage.getGroupType());
        builder.setGroupChatType(xMessage.getGroupChatType());
        if (xMessage.getGroupName() != null) {
            builder.setGroupName(xMessage.getGroupName());
        }
        builder.setSendTime(xMessage.getSendTime());
        builder.setMsgSeqId(xMessage.getMsgSeqId());
        if (xMessage.getMsgUrl() != null) {
            builder.setMsgUrl(xMessage.getMsgUrl());
        }

        builder.setOrigiImg(xMessage.getAttachOrigiImg());
        // Empty or null extra is normalized to "" so the setter never receives null.
        builder.setExtra(TextUtils.isEmpty(xMessage.getExtra()) ? "" : xMessage.getExtra());
        builder.setMsgStatus(xMessage.getMsgStatus());
        builder.setMsgFuncTag(xMessage.getMsgFuncTag());
        builder.setWhetherNonCount(xMessage.getWhetherNonCount());
        //被@提到的人ID
        String altUidsStr = xMessage.getAltUidStr();
        if (!TextUtils.isEmpty(altUidsStr)) {
            List<Long> altUids = new ArrayList<>();
            for (String altUid : altUidsStr.split(",")) {
                if (!TextUtils.isEmpty(altUid)) {
                    altUids.add(Long.parseLong(altUid));
                }
            }
            if (!altUids.isEmpty()) {
                builder.addAllAtUids(altUids);
            }
        }

        //图片，语音，视频，名片发送消息添加附件信息
        int attchType = xMessage.getAttachType();
        // Only these four attachment types get an ImMsgAttach. Other values send the message with
        // no attachment entry.
        if (attchType == 2 || attchType == 3 || attchType == 4 || attchType == 6) {
            ProtoIM.ImMsgAttach.Builder imMsgAttchBuilder = ProtoIM.ImMsgAttach.newBuilder();
            if (!TextUtils.isEmpty(xMessage.getAttachId())) {
                imMsgAttchBuilder.setAttachId(xMessage.getAttachId());
            }
            imMsgAttchBuilder.setAttachType(xMessage.getAttachType());
            if (!TextUtils.isEmpty(xMessage.getAttachName())) {
                imMsgAttchBuilder.setAttachName(xMessage.getAttachName());
            }
            if (!TextUtils.isEmpty(xMessage.getAttachUrl())) {
                imMsgAttchBuilder.setAttachUrl(xMessage.getAttachUrl());
            }
            imMsgAttchBuilder.setAttachSize(xMessage.getAttachSize());
            imMsgAttchBuilder.setWidth(xMessage.getAttachWidth());
            imMsgAttchBuilder.setHeight(xMessage.getAttachHeight());
            imMsgAttchBuilder.setAttachPlaytime(xMessage.getAttachPlayTime());
            imMsgAttchBuilder.setAttachUploadtime(xMessage.getAttachUploadTime());
            // The attachment's extra reuses the message-level extra, not getAttachExtra.
            imMsgAttchBuilder.setExtra(TextUtils.isEmpty(xMessage.getExtra()) ? "" : xMessage.getExtra());

            builder.addAttch(imMsgAttchBuilder);
        }

        int msgType = xMessage.getMsgType();
        // For msgType 5 a location sub-message is added. Its msgId is taken from the attachment
        // id, and the coordinates come from the attach fields.
        if (msgType == 5) {
            ProtoIM.ImMsgLocation.Builder locatBuilder = ProtoIM.ImMsgLocation.newBuilder();
            locatBuilder.setMsgId(xMessage.getAttachId());
            locatBuilder.setLongitude(xMessage.getAttachLongitude());
            locatBuilder.setLatitude(xMessage.getAttachLatitude());
            if (!TextUtils.isEmpty(xMessage.getAttachContent())) {
                locatBuilder.setContent(xMessage.getAttachContent());
            }
            if (!TextUtils.isEmpty(xMessage.getAttachUrl())) {
                locatBuilder.setImgUrl(xMessage.getAttachUrl());
            }
            if (!TextUtils.isEmpty(xMessage.getAttachExtra())) {
                locatBuilder.setExtra(xMessage.getAttachExtra());
            }
            String attachDescribe = xMessage.getAttachDescribe();
            // describe is always set, falling back to "" when absent.
            attachDescribe = TextUtils.isEmpty(attachDescribe) ? "" : attachDescribe;
            locatBuilder.setDescribe(attachDescribe);
            builder.setLocation(locatBuilder);
        }

        //pushData
        builder.setPushStatus(xMessage.getPushStatus());
        if (!TextUtils.isEmpty(xMessage.getPushDataStr())) {
            ProtoIM.PushDataMsg.Builder PushDataMsgBuilder = ProtoIM.PushDataMsg.newBuilder();
            // The push data arrives as a nested JSON string and is parsed here. Each non-empty
            // field is copied, and extra is mapped to the protobuf "extras" field.
            XPushData xPushData = JSON.parseObject(xMessage.getPushDataStr(), XPushData.class);
            if (!TextUtils.isEmpty(xPushData.getMsgId())) {
                PushDataMsgBuilder.setMsgId(xPushData.getMsgId());
            }
            if (!TextUtils.isEmpty(xPushData.getTitle())) {
                PushDataMsgBuilder.setTitle(xPushData.getTitle());
            }
            if (!TextUtils.isEmpty(xPushData.getContent())) {
                PushDataMsgBuilder.setContent(xPushData.getContent());
            }
            if (!TextUtils.isEmpty(xPushData.getActivity())) {
                PushDataMsgBuilder.setActivity(xPushData.getActivity());
            }
            if (!TextUtils.isEmpty(xPushData.getUrl())) {
                PushDataMsgBuilder.setUrl(xPushData.getUrl());
            }
            if (!TextUtils.isEmpty(xPushData.getExtra())) {
                PushDataMsgBuilder.setExtras(xPushData.getExtra());
            }
            builder.setPushData(PushDataMsgBuilder);

        }

        //xRedEnvelopesMsg
        if (!TextUtils.isEmpty(xMessage.getRedEnvelopesMsgStr())) {
            ProtoIM.RedEnvelopesMsg.Builder redEnvelopesMsgBuilder = ProtoIM.RedEnvelopesMsg.newBuilder();
            // The red-envelope payload is another nested JSON string. String fields are copied
            // only when non-empty, while type, count and total amount are always copied.
            XRedEnvelopesMsg xRedEnvelopesMsg = JSON.parseObject(xMessage.getRedEnvelopesMsgStr(), XRedEnvelopesMsg.class);
            if (!TextUtils.isEmpty(xRedEnvelopesMsg.getRedEnvelopesId())) {
                redEnvelopesMsgBuilder.setRedEnvelopesId(xRedEnvelopesMsg.getRedEnvelopesId());
            }
            redEnvelopesMsgBuilder.setRedEnvelopeType(xRedEnvelopesMsg.getRedEnvelopeType());
            if (!TextUtils.isEmpty(xRedEnvelopesMsg.getTitle())) {
                redEnvelopesMsgBuilder.setTitle(xRedEnvelopesMsg.getTitle());
            }
            redEnvelopesMsgBuilder.setRedEnvelopeCount(xRedEnvelopesMsg.getRedEnvelopeCount());
            redEnvelopesMsgBuilder.setTotalAmount(xRedEnvelopesMsg.getTotalAmount());
            if (!TextUtils.isEmpty(xRedEnvelopesMsg.getExtras())) {
                redEnvelopesMsgBuilder.setExtras(xRedEnvelopesMsg.getExtras());
            }
            builder.setEnvelopes(redEnvelopesMsgBuilder);
        }

        //xRedEnvelNoticeMsg
        if (!TextUtils.isEmpty(xMessage.getRedEnvelNoticeMsgStr())) {
            ProtoIM.RedEnvelNoticeMsg.Builder redEnvelNoticeMsgBuilder = ProtoIM.RedEnvelNoticeMsg.newBuilder();
            // Parsed the same way as the red envelope. Amount, uid and the end flag are copied
            // unconditionally.
            XRedEnvelNoticeMsg xRedEnvelNoticeMsg = JSON.parseObject(xMessage.getRedEnvelNoticeMsgStr(), XRedEnvelNoticeMsg.class);
            if (!TextUtils.isEmpty(xRedEnvelNoticeMsg.getRedEnvelopesId())) {
                redEnvelNoticeMsgBuilder.setRedEnvelopesId(xRedEnvelNoticeMsg.getRedEnvelopesId());
            }
            redEnvelNoticeMsgBuilder.setRedEnvelopeType(xRedEnvelNoticeMsg.getRedEnvelopeType());
            if (!TextUtils.isEmpty(xRedEnvelNoticeMsg.getContent())) {
                redEnvelNoticeMsgBuilder.setContent(xRedEnvelNoticeMsg.getContent());
            }

            redEnvelNoticeMsgBuilder.setAmount(xRedEnvelNoticeMsg.getAmount());
            redEnvelNoticeMsgBuilder.setUId(xRedEnvelNoticeMsg.getuId());
            redEnvelNoticeMsgBuilder.setWhetherEnd(xRedEnvelNoticeMsg.getWhetherEnd());
            if (!TextUtils.isEmpty(xRedEnvelNoticeMsg.getExtra())) {
                redEnvelNoticeMsgBuilder.setExtras(xRedEnvelNoticeMsg.getExtra());
            }
            builder.setRedEnvelNotice(redEnvelNoticeMsgBuilder);
        }

        // These three fields are set last and unconditionally, so the defaults from XMessage reach
        // the server.
        builder.setMsgProperty(xMessage.getMsgProperty());
        builder.setMsgTempletType(xMessage.getMsgTempletType());
        builder.setErrorMsgCode(xMessage.getErrorMsgCode());
        return builder;
    }

    /**
     * Reads the key "uid", not "imUid" as the seq builders do. Missing keys become 0.
     */
    public static byte[] getGroupConversationListPack(String dataStr) {
        JSONObject jsonObject = JSON.parseObject(dataStr);
        long uid = jsonObject.getLongValue("uid");
        long time = jsonObject.getLongValue("time");

        ProtoIM.ListGroupMsg.Builder builder = ProtoIM.ListGroupMsg.newBuilder();
        builder.setUid(uid);
        builder.setTime(time);
        return builder.build().toByteArray();
    }

    /**
     * The group id is read from the lowercase key "groupid". A missing key gives null, and the
     * protobuf setter rejects null.
     */
    public static byte[] getGroupConversationListByGrpIDPack(String dataStr) {
        JSONObject jsonObject = JSON.parseObject(dataStr);
        long uid = jsonObject.getLongValue("uid");
        String group = jsonObject.getString("groupid");

        ProtoIM.GetGroupByIdMsg.Builder builder = ProtoIM.GetGroupByIdMsg.newBuilder();
        builder.setUid(uid);
        builder.setGroupId(group);
        return builder.build().toByteArray();
    }


    /**
     * Maps a ReadReportBean straight onto ReadReportMsg. The bean's field names must match the
     * JSON keys for fastjson to fill them.
     */
    public static byte[] SendReadReportMsg(String dataStr) {
        ReadReportBean readReportBean = JSON.parseObject(dataStr, ReadReportBean.class);

        ProtoIM.ReadReportMsg.Builder builder = ProtoIM.ReadReportMsg.newBuilder();
        builder.setSenderId(readReportBean.getSenderId());
        builder.setGroupId(readReportBean.getGroupId());
        builder.setReaderId(readReportBean.getReaderId());
        builder.setMsgId(readReportBean.getMsgId());
        builder.setMsgFuncTag(readReportBean.getMsgFuncTag());

        return builder.build().toByteArray();
    }

    /**
     * "params" holds a JSON array of XReportSeq. Each entry becomes one ImGroup whose commonSeqId
     * is stored as readSeqId. The init and received variants below differ only in which seq field
     * they set.
     */
    public static byte[] getReadSeqPack(String dataStr) {
        JSONObject reader = JSON.parseObject(dataStr);
        ProtoIM.SubmitReadSeqMsg.Builder builder = ProtoIM.SubmitReadSeqMsg.newBuilder();
        builder.setUid(reader.getLongValue("imUid"));

        String paramStr = reader.getString("params");
        List<XReportSeq> reportSeqList = JSONArray.parseArray(paramStr, XReportSeq.class);
        // An empty array yields a packet with the uid and no groups.
        for (XReportSeq seq : reportSeqList) {
            ProtoIM.ImGroup.Builder imGroupbuilder = ProtoIM.ImGroup.newBuilder();
            imGroupbuilder.setGroupId(seq.getGroupId());
            imGroupbuilder.setGroupType(seq.getGroupType());
            imGroupbuilder.setReadSeqId(seq.getCommonSeqId());
            builder.addGroup(imGroupbuilder);
        }

        return builder.build().toByteArray();
    }

    /**
     * Same shape as getReadSeqPack, but commonSeqId fills initSeqId.
     */
    public static byte[] getInitSeqPack(String dataStr) {
        JSONObject reader = JSON.parseObject(dataStr);
        ProtoIM.SubmitInitSeqMsg.Builder builder = ProtoIM.SubmitInitSeqMsg.newBuilder();
        builder.setUid(reader.getLongValue("imUid"));

        String paramStr = reader.getString("params");
        List<XReportSeq> reportSeqList = JSONArray.parseArray(paramStr, XReportSeq.class);
        for (XReportSeq seq : reportSeqList) {
            ProtoIM.ImGroup.Builder imGroupbuilder = ProtoIM.ImGroup.newBuilder();
            imGroupbuilder.setGroupId(seq.getGroupId());
            imGroupbuilder.setGroupType(seq.getGroupType());
            imGroupbuilder.setInitSeqId(seq.getCommonSeqId());
            builder.addGroup(imGroupbuilder);
        }

        return builder.build().toByteArray();
    }

    /**
     * Uses the keys imUid, nickName, groupId and messageId. The string values go to setters that
     * reject null, so all three must be present.
     */
    public static byte[] getRevokeMsgPack(String dataStr) {
        JSONObject jsonObject = JSON.parseObject(dataStr);

        ProtoIM.RevokeMsg.Builder builder = ProtoIM.RevokeMsg.newBuilder();
        builder.setUid(jsonObject.getLongValue("imUid"));
        builder.setNickName(jsonObject.getString("nickName"));
        builder.setGroupId(jsonObject.getString("groupId"));
        builder.setMsgId(jsonObject.getString("messageId"));
        return builder.build().toByteArray();
    }

    /**
     * The ack identifies a notice by groupId and messageId, under the key "uid".
     */
    public static byte[] getNoticeMessageAck(String dataStr) {
        JSONObject jsonObject = JSON.parseObject(dataStr);
        long uid = jsonObject.getLongValue("uid");

        ProtoIM.NoticeAckMsg.Builder builder = ProtoIM.NoticeAckMsg.newBuilder();
        builder.setUid(uid);
        builder.setGroupId(jsonObject.getString("groupId"));
        builder.setMsgId(jsonObject.getString("messageId"));
        // The message id is looked up again just for the log line.
        Logger.d("parseObject msgId:" + jsonObject.getString("messageId"));
        return builder.build().toByteArray();
    }

    /**
     * Only the uid is sent. The empty check is redundant on the switch path but guards direct
     * calls.
     */
    public static byte[] getListNoticeOffileMsg(String dataStr) {
        if (TextUtils.isEmpty(dataStr)) {
            return null;
        }

        JSONObject jsonObject = JSON.parseObject(dataStr);
        long uid = jsonObject.getLongValue("uid");

        ProtoIM.ListNoticeOffileMsg.Builder builder = ProtoIM.ListNoticeOffileMsg.newBuilder();
        builder.setUid(uid);
        return builder.build().toByteArray();
    }

    /**
     * Built outside getProtocolPack because it needs no RemoteData. Returns null when no positive
     * IM uid is cached, that is, before credentials exist.
     */
    public static com.cyroza.im.protobuf.Protocol getLoginProtocolPack() {
        long uid = IMServiceCache.getInstance().getIMUid();
        if (uid <= 0) {
            return null;
        }

        String token = IMServiceCache.getInstance().getIMToken();
        byte[] app = IMServiceCache.getInstance().getAppId();

        ProtoIM.UserLogin.Builder builder = ProtoIM.UserLogin.newBuilder();
        builder.setUid(uid);
        builder.setToken(token);
        // The device id comes through IMService's context here, whereas logout reads it through
        // IMServiceCache's context.
        builder.setDeviceId(Settings.Secure.getString(IMService.getServiceContext().getContentResolver(), Settings.Secure.ANDROID_ID));
        byte[] body = builder.build().toByteArray();
        com.cyroza.im.protobuf.Protocol protocol = new com.cyroza.im.protobuf.Protocol();
        protocol.uid = uid;
        // Unlike getProtocolPack, this leaves receiveType and senderType at whatever Protocol
        // defaults to.
        protocol.command = 2;
        protocol.app = app;
        protocol.traceId = IMServiceCache.getInstance().getLoginTraceId();
        Logger.d(TAG + "getLoginProtocolPack----traceId is--" + protocol.traceId + "--");
        protocol.body = body;
        //登陆使用的traceId记得reset
        IMServiceCache.getInstance().setLoginTraceId(0);
        return protocol;
    }

    /**
     * Returns null for empty input, or when neither the payload nor the cache provides a uid.
     */
    private static byte[] getReceiveSeqIdPack(String dataStr) {
        if (TextUtils.isEmpty(dataStr)) {
            return null;
        }

        JSONObject reader = JSON.parseObject(dataStr);
        ProtoIM.SubmitReceivedSeqMsg.Builder builder = ProtoIM.SubmitReceivedSeqMsg.newBuilder();
        Long uid = reader.getLongValue("imUid");
        // An imUid of 0 or below, including a missing key that getLongValue turns into 0, falls
        // back to the cached IM uid. For example, {"params":[...]} is sent under the session uid,
        // and the packet is dropped only if that uid is also 0.
        uid = uid <= 0 ? IMServiceCache.getInstance().getIMUid() : uid;
        if (uid == 0) {
            return null;
        }
        builder.setUid(uid);
        String paramStr = reader.getString("params");
        List<XReportSeq> reportSeqList = JSONArray.parseArray(paramStr, XReportSeq.class);
        for (XReportSeq seq : reportSeqList) {
            ProtoIM.ImGroup.Builder imGroupbuilder = ProtoIM.ImGroup.newBuilder();
            imGroupbuilder.setGroupId(seq.getGroupId());
            imGroupbuilder.setGroupType(seq.getGroupType());
            // commonSeqId fills receivedSeqId here.
            imGroupbuilder.setReceivedSeqId(seq.getCommonSeqId());
            builder.addGroup(imGroupbuilder);

        }
        String extra = reader.getString("extra");
        // extra defaults to "" so the setter never sees null.
        extra = TextUtils.isEmpty(extra) ? "" : extra;
        builder.setExtra(extra);
        return builder.build().toByteArray();
    }


}
