/*
 * Turns one received protocol frame into a RemoteData event and hands it to the Sender singleton.
 * The frame's command number picks the path. Some commands parse the body into a ProtoIM protobuf
 * message and pass it to an UnpackFactory builder. Acknowledgement commands build the event
 * directly from the frame's result code and trace id. Commands not listed fall back to the
 * sub-protocol factory and then the customer-protocol factory. Any exception stops the work for
 * that frame, so nothing is dispatched for it.
 */
package com.cyroza.im.net.processor;

import com.cyroza.im.cache.PreferenceCache;
import com.cyroza.im.data.ReceiveType;
import com.cyroza.im.data.RemoteData;
import com.cyroza.im.manager.IMManager;
import com.cyroza.im.manager.Sender;
import com.cyroza.im.manager.mutils.Logger;
import com.cyroza.im.model.inner.XResult;
import com.cyroza.im.protobuf.Protocol;
import com.cyroza.im.protobuf.common.ProtoIM;
import com.cyroza.im.protobuf.common.UnpackFactory;
import com.cyroza.im.protobuf.customer.CusUnPacketFactory;
import com.cyroza.im.protobuf.sub.SubUnpackFactory;

/**
 * A stateless helper with only static members, so it can be called from any thread that holds a
 * decoded frame.
 */
public class ProcessorUtils {
    private static final String TAG = "ProcessorUtils";

    /**
     * Handles one frame per call and returns nothing. The only output is the single onMessage call
     * at the end, or a log line if the frame fails.
     */
    public static void processorQueue(Protocol protocol) {

        try {

            short command = protocol.command;
            Logger.e("ProcessorUtilsprotocol.ack : " + protocol.ack + " protocol command :" + command + " result:" + protocol.result + " traceId: " + protocol.traceId);
            RemoteData remoteData = null;
            switch (command) {
                case 525:
                    remoteData = UnpackFactory.getNoticeMessage(protocol, ProtoIM.NoticeMsg.parseFrom(protocol.body));
                    break;
                case 524:
                    remoteData = UnpackFactory.getPageOffLineNoticeMessage(protocol, ProtoIM.UserData.parseFrom(protocol.body));
                    break;
                case 513:
                    // The parsed message is kept in a local variable so that its message id,
                    // sequence id and group type can be logged after unpacking.
                    ProtoIM.ImMsg imMsg = ProtoIM.ImMsg.parseFrom(protocol.body);
                    remoteData = UnpackFactory.getMessage(protocol, imMsg, PreferenceCache.getInstance().getImUid());
                    Logger.e("ProcessorUtils-CMD_IM_SEND_MSG——receive=" + protocol.result + " ack=" + protocol.ack + " traceid : " + protocol.getTraceId() + " XMessage id :" + imMsg.getMsgId() + " seqid : " + imMsg.getMsgSeqId() + " body :" + imMsg.getMsgBody() + " groupType " + imMsg.getGroupType());
                    break;
                case 515:
                    // This acknowledgement path and the ones for 519, 521, 522, 526 and 530 read
                    // no body. Each gets only a ReceiveType, the frame's trace id, and an XResult
                    // that pairs protocol.result with the current IM uid from PreferenceCache.
                    remoteData = new RemoteData();
                    remoteData.setType(ReceiveType.SUBMIT_READSEQ_MSG_ACK);
                    remoteData.setTraceid(protocol.getTraceId());
                    remoteData.setData(new XResult(protocol.result, PreferenceCache.getInstance().getImUid()));
                    break;
                case 517:
                    ProtoIM.ConsultImMsg msg = ProtoIM.ConsultImMsg.parseFrom(protocol.body);
                    remoteData = UnpackFactory.getConsultMessage(protocol, msg, PreferenceCache.getInstance().getImUid());
                    Logger.d("ProcessorUtils-CMD_CONSULT_IM_MSG——receive=" + protocol.result + " ack=" + protocol.ack + " ConsultMessage=" + msg);
                    break;
                case 516:
                    remoteData = UnpackFactory.getIssueGroup(protocol, ProtoIM.IssueReadSeqMsg.parseFrom(protocol.body));
                    break;
                case 519:
                    remoteData = new RemoteData();
                    remoteData.setType(ReceiveType.READREPORT_MSG);
                    remoteData.setTraceid(protocol.getTraceId());
                    remoteData.setData(new XResult(protocol.result, PreferenceCache.getInstance().getImUid()));
                    break;
                case 521:
                    remoteData = new RemoteData();
                    remoteData.setType(ReceiveType.SUBMIT_INITSEQ_MSG_ACK);
                    remoteData.setTraceid(protocol.getTraceId());
                    remoteData.setData(new XResult(protocol.result, PreferenceCache.getInstance().getImUid()));
                    break;
                // 256 falls through to 518, so both commands are parsed as UserData and built into
                // the same group conversation list.
                case 256:
                case 518:
                    // Unlike the other builders, this one also needs the common download URL and
                    // the application context from IMManager.
                    remoteData = UnpackFactory.getGroupConversationList(protocol, ProtoIM.UserData.parseFrom(protocol.body), PreferenceCache.getInstance().getImUid(), PreferenceCache.getInstance().getCommonDownLoadFileUrl(), IMManager.getManager().getAppContext());
                    break;
                case 522:
                    remoteData = new RemoteData();
                    remoteData.setType(ReceiveType.REVOKE_MSG_ACK);
                    remoteData.setTraceid(protocol.getTraceId());
                    remoteData.setData(new XResult(protocol.result, PreferenceCache.getInstance().getImUid()));
                    break;
                case 526:
                    remoteData = new RemoteData();
                    remoteData.setType(ReceiveType.NOTICE_MSG_ACK);
                    remoteData.setTraceid(protocol.getTraceId());
                    remoteData.setData(new XResult(protocol.result, PreferenceCache.getInstance().getImUid()));
                    break;
                case 529:
                    // Also parses UserData like 518, but uses a builder that takes only the frame
                    // and the parsed body.
                    remoteData = UnpackFactory.getGroupConversationListByGrpID(protocol, ProtoIM.UserData.parseFrom(protocol.body));

                    break;
                case 530:
                    remoteData = new RemoteData();
                    remoteData.setType(ReceiveType.SUBMIT_RECEIVE_SEQ_ID_ACK);
                    remoteData.setTraceid(protocol.getTraceId());
                    remoteData.setData(new XResult(protocol.result, PreferenceCache.getInstance().getImUid()));
                    break;
                default:
                    // Not a common command: try the sub protocol, then the customer protocol
                    remoteData = SubUnpackFactory.processSubProtocol(protocol);
                    // A null from the sub factory is the only trigger for the customer factory.
                    // Its result is used as it is, even when that result is null.
                    if (remoteData == null) {
                        Logger.e("command common and sub all not support");
                        remoteData = CusUnPacketFactory.processCusProtocol(protocol);
                        break;
                    }
                    break;
            }
            // Only reached when no exception was thrown. It receives whatever the switch produced,
            // which can be null from the customer fallback.
            Sender.getSender().onMessage(remoteData);
        } catch (Exception e) {
            Logger.e(" exception e: ", e);

        }
    }
}
