/*
 * Contract for building or sending each outgoing IM request. SenderWrapperImpl implements it by
 * choosing one of several implementations for each group chat type and delegating every call to
 * the one it picks.
 */
package com.cyroza.im.manager.sender.wrapper;

import com.cyroza.im.data.RemoteData;
import com.cyroza.im.model.entity.XMessage;
import com.cyroza.im.model.inner.ReadReportBean;
import com.cyroza.im.model.inner.XReportSeq;
import com.cyroza.im.model.listener.IMCallBack;

import java.util.List;

interface SenderWrapper {
    RemoteData getMessageRemoteData(XMessage xMessage);

    void revokeMessage(XMessage xMessage, String nickName, IMCallBack<XMessage> callBack);

    void sendNoticeMessageAck(String groupId, int groupChatType, String messageId, IMCallBack callBack);

    void sendReadSeqId(List<XReportSeq> list, IMCallBack callBack);

    void sendInitSeqId(List<XReportSeq> list, IMCallBack callBack);

    void sendReceiveSeqId(List<XReportSeq> list, IMCallBack callBack);

    void sendReadReportMsg(ReadReportBean reportBean, IMCallBack callBack);
}
