/*
 * Static entry points that persist message state changes and then notify listeners. Received,
 * revoked, acknowledged and failed messages are each saved through DataBaseDao before
 * fireMessageChangeListener updates the conversation and the message listeners. Received messages
 * with a sequence id are acknowledged through Sender, and acks remove the message from the
 * DelaySend resend pool.
 */
package com.cyroza.im.manager;

import android.text.TextUtils;

import com.cyroza.im.constants.IMConstants;
import com.cyroza.im.constants.ProgressState;
import com.cyroza.im.db.dao.DataBaseDao;
import com.cyroza.im.manager.attach.ImageCache;
import com.cyroza.im.manager.attach.resend.DelaySend;
import com.cyroza.im.manager.cache.MemoryCacheManager;
import com.cyroza.im.manager.mutils.Logger;
import com.cyroza.im.model.entity.CommonConversation;
import com.cyroza.im.model.entity.Conversation;
import com.cyroza.im.model.entity.CusConversation;
import com.cyroza.im.model.entity.SubConversation;
import com.cyroza.im.model.entity.XMessage;

import java.util.ArrayList;

public class MessageManager {

    /**
     * The message is stored before listeners fire, so listeners reading the database already see
     * it.
     */
    public static void fireReceiveMessage(final XMessage msg) {

        if (msg == null) {
            return;
        }

        IMCommonUtils.checkMsgIsSerial(msg);

        // Red-envelope messages go through their own save path, and every other type through
        // saveOrUpdateMessage.
        if (msg.getMsgType() == IMConstants.Message.Type.TYPE_REDENVEL) {
            DataBaseDao.get().saveOrUpdateREDENVEL(msg);
        } else {
            DataBaseDao.get().saveOrUpdateMessage(msg);
        }

        fireMessageChangeListener(msg);

        Logger.d("new message type:" + msg.getMsgType() + " msgId:" + msg.getMsgId() + " msgType:" + msg.getGroupType()
        + " redNoticeStr:" + msg.getRedEnvelNoticeMsgStr() + " redEnvelopStr:" + msg.getRedEnvelopesMsgStr() + " msg body: "
                + msg.getMsgBody() + " seqId : " + msg.getMsgSeqId());

        /** 发送stack */
        if(msg.getMsgSeqId() > 0) {
            // The ack is sent as a one-element list holding the cached conversation of the
            // message, only when its sequence id is positive.
            Conversation c = MemoryCacheManager.getInstance().getConversation(msg.getGroupId(), msg.getGroupChatType());
            ArrayList list = new ArrayList<>();
            list.add(c);
            Sender.getSender().sendReceivedSeqId(list);
        }

    }


    /**
     * Conversation listeners are updated first, then message listeners get type 0.
     */
    public static void fireMessageChangeListener(XMessage msg) {
        ConversationManager.fireConversationChangeListener(msg);
        IMListenerManager.getInstance().fireMessageListener(0, msg);
    }

    public static void fireListenerReSend(XMessage msg) {
        DelaySend.getInstance().putMessageInPool(msg);
    }

    /**
     * Marks a message as revoked and read, saves it, refreshes its cached conversation and
     * notifies message listeners.
     */
    public static void fireRevokeMessageChangeListener(final XMessage rvsg) {

        if (rvsg == null) {
            return;
        }

        // Checked before the status is overwritten below. Only a still-unread revoked message
        // lowers the unread count, by 1.
        if (rvsg.getStatus() == IMConstants.Message.Status.STATUS_UNREAD) {
            MemoryCacheManager.getInstance().subSubtractNum(rvsg.getGroupId(), rvsg.getGroupChatType(), 1);
        }

        rvsg.setMsgStatus(IMConstants.Message.MsgStatus.StatusRevoke);
        rvsg.setStatus(IMConstants.Message.Status.STATUS_HASREAD);
        DataBaseDao.get().saveOrUpdateMessage(rvsg);
        final Conversation con = MemoryCacheManager.getInstance().getConversation(rvsg.getGroupId(), rvsg.getGroupChatType());
        if (con != null) {
            // The @-you flag is recomputed from the database after the save, so it no longer
            // counts the revoked message.
            con.setAltYou(DataBaseDao.get().queryUnreadAltStatus(rvsg.getGroupId(), rvsg.getGroupChatType()));

            XMessage last = con.getLastMessage();
            if (last != null) {
                // When the revoked message is the conversation's last message, its preview copy is
                // marked revoked too.
                if (TextUtils.equals(rvsg.getMsgId(), last.getMsgId())) {
                    last.setMsgStatus(rvsg.getMsgStatus());
                }
            }
            ConversationManager.saveAndFireConversation(con, true);
        }

        IMListenerManager.getInstance().fireMessageListener(0, rvsg);
    }

    /**
     * Persists the failure status before notifying, the same save-then-fire order as the other
     * paths.
     */
    public static void transferFailedState(XMessage msg) {
        msg.setStatus(IMConstants.Message.Status.STATUS_FAILURE);
        DataBaseDao.get().saveOrUpdateMessage(msg);
        fireMessageChangeListener(msg);
    }
    /**
     * 用回执更新消息的发送时间和序列号并存库, 通知上层, 然后从重发池移除
     */
    public static void fireAckMessageListener(final XMessage msg, final XMessage ackMessage) {
        // The server ack supplies the send time and sequence id. The local message is saved as
        // successful with them.
        msg.setSendTime(ackMessage.getSendTime());
        msg.setMsgSeqId(ackMessage.getMsgSeqId());
        msg.setStatus(IMConstants.Message.Status.STATUS_SUCCESS);
        DataBaseDao.get().saveOrUpdateMessage(msg);
        MessageManager.fireMessageChangeListener(msg);

        // Resending restarts only when the acked message id was actually removed from the pool.
        if (DelaySend.getInstance().removeMessageFromPool(ackMessage.getMsgId())) {
            MessageSenderUtil.getInstance().beginReSendMessage();
        }
    }


    /**
     * Returns the highest known sequence id for a group, never below 1. The cached conversation is
     * used when present, otherwise the message table.
     */
    public static long getSendCustomSeqID(String groupID, int groupChatType) {
        Conversation con = MemoryCacheManager.getInstance().getConversation(groupID, groupChatType);
        if (con != null) {

            long msgSeq;
            // Each conversation subtype keeps its max sequence under a different getter. An
            // unknown subtype yields 1.
            if (con instanceof CommonConversation) {
                msgSeq = ((CommonConversation) con).getMaxSeq();
            } else if (con instanceof SubConversation) {
                msgSeq = ((SubConversation) con).getMaxMsgSeqId();
            } else if (con instanceof CusConversation) {
                msgSeq = ((CusConversation) con).getMsgseq();
            } else {
                return 1L;
            }
            // Example: a cached CusConversation with msgseq 0 gives 1, and one with 42 gives 42.
            if (msgSeq <= 0L) {
                return 1L;
            }
            return msgSeq;
        } else {
            long Max = DataBaseDao.get().getMaxSeqIdOfMessageTable(groupID, groupChatType, 0);
            if (Max <= 0) {
                return 1L;
            }
            return Max;
        }
    }

    /**
     * Text messages go straight to the failed state. Other types first detach the image progress
     * listener and set the attach status to FAILED.
     */
    public static void fireListenerReSendFailure(int reason, XMessage message) {

        if (message.getMsgType() != IMConstants.Message.Type.TYPE_TEXT) {
            if (message.getMsgType() == IMConstants.Message.Type.TYPE_ATTACH) {

                // An attachment message with no original path returns early and is not marked
                // failed.
                if (TextUtils.isEmpty(message.getOriginalPath())) {
                    return;
                }
            }
            ImageCache.getInstance().removeImageProgressListener(message.getAttachUrl());
            message.setAttachStatus(ProgressState.FAILED.ordinal());
        }

        transferFailedState(message);
    }
}
