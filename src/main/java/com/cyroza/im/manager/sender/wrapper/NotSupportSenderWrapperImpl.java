/*
 * Fallback for group chat types that SenderWrapperImpl does not map to a sender, and it never
 * sends a request. getMessageRemoteData returns null, and each other operation reports Error with
 * code -1 and a fixed message when a callback is given. Callers therefore learn of the rejection
 * synchronously.
 */
package com.cyroza.im.manager.sender.wrapper;

import com.cyroza.im.data.RemoteData;
import com.cyroza.im.model.entity.XMessage;
import com.cyroza.im.model.inner.ReadReportBean;
import com.cyroza.im.model.inner.XReportSeq;
import com.cyroza.im.model.listener.IMCallBack;

import java.util.List;

class NotSupportSenderWrapperImpl implements SenderWrapper {
    @Override
    public RemoteData getMessageRemoteData(XMessage xMessage) {
        // Callers must handle a null packet for unsupported chat types.
        return null;
    }

    @Override
    public void revokeMessage(XMessage xMessage, String nickName, IMCallBack callBack) {
        // With a null callback the call does nothing at all.
        if (callBack != null) {
            callBack.Error(-1, " sender wrapper not support ");
        }
    }

    @Override
    public void sendNoticeMessageAck(String groupId, int groupChatType, String messageId, IMCallBack callBack) {
        if (callBack != null) {
            callBack.Error(-1, " sender wrapper not support ");
        }
    }

    @Override
    public void sendReadSeqId(List<XReportSeq> list, IMCallBack callBack) {
        if (callBack != null) {
            callBack.Error(-1, " sender wrapper not support ");
        }
    }

    @Override
    public void sendInitSeqId(List<XReportSeq> list, IMCallBack callBack) {
        if (callBack != null) {
            callBack.Error(-1, " sender wrapper not support ");
        }
    }

    @Override
    public void sendReceiveSeqId(List<XReportSeq> list, IMCallBack callBack) {
        if (callBack != null) {
            callBack.Error(-1, " sender wrapper not support ");
        }
    }

    @Override
    public void sendReadReportMsg(ReadReportBean reportBean, IMCallBack callBack) {
        if (callBack != null) {
            callBack.Error(-1, " sender wrapper not support ");
        }
    }
}
