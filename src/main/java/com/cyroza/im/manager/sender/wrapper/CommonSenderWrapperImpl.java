/*
 * Builds the RemoteData requests for group chat types that SenderWrapperImpl classifies as 0 or 2,
 * and sends each through SenderBase.getInstance().sendRequest with a fresh trace id. Each sending
 * method fills a request type from SenderType and a payload carrying the current IM uid, then
 * hands the caller's callback straight to SenderBase. revokeMessage differs: it interprets the
 * server's result code itself before calling back.
 */
package com.cyroza.im.manager.sender.wrapper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyroza.im.cache.PreferenceCache;
import com.cyroza.im.data.RemoteData;
import com.cyroza.im.data.SenderType;
import com.cyroza.im.manager.IMManager;
import com.cyroza.im.manager.MessageManager;
import com.cyroza.im.manager.mutils.Logger;
import com.cyroza.im.manager.sender.SenderBase;
import com.cyroza.im.model.entity.XMessage;
import com.cyroza.im.model.inner.ReadReportBean;
import com.cyroza.im.model.inner.XReportSeq;
import com.cyroza.im.model.listener.IMCallBack;
import com.cyroza.im.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class CommonSenderWrapperImpl implements SenderWrapper {
    @Override
    public RemoteData getMessageRemoteData(XMessage xMessage) {
        // Only wraps the message; unlike the other methods, it returns the packet instead of
        // sending it.
        RemoteData data = new RemoteData();
        data.setTraceid(Utils.getPBTraceId());
        data.setType(SenderType.SEND_MESSAGE);
        data.setData(xMessage);
        return data;
    }

    @Override
    public void revokeMessage(final XMessage xMessage, String nickName, final IMCallBack<XMessage> callBack) {
        RemoteData data = new RemoteData();
        data.setType(SenderType.SEND_REVOKE_MESSAGE);
        data.setTraceid(Utils.getPBTraceId());
        Map<String, Object> map = new HashMap<>();
        map.put("imUid", PreferenceCache.getInstance().getImUid());
        map.put("groupId", xMessage.getGroupId());
        map.put("messageId", xMessage.getMsgId());
        map.put("nickName", nickName);
        data.setData(map);
        Logger.d("revokeMessage: " + data.getTraceid());
        SenderBase.getInstance().sendRequest(data, new IMCallBack() {
            @Override
            public void Complete(int code, Object obj) {
                // Code 0 means the revoke was accepted: revoke listeners are notified first, then
                // the caller gets the original message rather than the server object. Any other
                // code is passed on through Error with the server's object.
                if (code == 0) {
                    Logger.d("revokeMessage  server back   success : " + code);
                    MessageManager.fireRevokeMessageChangeListener(xMessage);
                    if (callBack != null)
                        callBack.Complete(code, xMessage);
                } else {
                    Logger.d("revokeMessage  server back   error " + code);
                    if (callBack != null)
                        callBack.Error(code, obj);
                }
            }

            // Local failures that happen before any server answer are forwarded unchanged.
            @Override
            public void Error(int code, Object obj) {
                Logger.d("revokeMessage local error");
                if (callBack != null)
                    callBack.Error(code, obj);
            }
        });
    }

    @Override
    public void sendNoticeMessageAck(String groupId, int groupChatType, String messageId, IMCallBack callBack) {
        RemoteData data = new RemoteData();
        data.setType(SenderType.SEND_NOTICE_MESSAGE_ACK);
        data.setTraceid(Utils.getPBTraceId());
        // groupChatType is not part of the payload; it only decided which wrapper handles the
        // call.
        Map<String, Object> map = new HashMap<>();
        map.put("uid", PreferenceCache.getInstance().getImUid());
        map.put("groupId", groupId);
        map.put("messageId", messageId);
        data.setData(map);
        SenderBase.getInstance().sendRequest(data, callBack);
    }

    @Override
    public void sendReadSeqId(List<XReportSeq> list, IMCallBack callBack) {
        RemoteData data = new RemoteData();
        data.setType(SenderType.SEND_READ_SEQ);
        data.setTraceid(Utils.getPBTraceId());
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("imUid", PreferenceCache.getInstance().getImUid());
        // The report list goes into the payload as-is under "params".
        requestMap.put("params", list);
        data.setData(requestMap);
        SenderBase.getInstance().sendRequest(data, callBack);
    }

    @Override
    public void sendInitSeqId(List<XReportSeq> list, IMCallBack callBack) {
        RemoteData data = new RemoteData();
        data.setType(SenderType.SEND_INIT_SEQ);
        data.setTraceid(Utils.getPBTraceId());
        Map<String, Object> map = new HashMap<>();
        map.put("imUid", PreferenceCache.getInstance().getImUid());
        map.put("params", list);
        data.setData(map);
        SenderBase.getInstance().sendRequest(data, callBack);
    }

    @Override
    public void sendReceiveSeqId(List<XReportSeq> list, IMCallBack callBack) {
        // Unlike the read and init reports, the payload is a fastjson JSONObject and the uid comes
        // from IMManager instead of PreferenceCache.
        JSONObject object = new JSONObject();
        object.put("params", list);
        object.put("imUid", IMManager.getManager().getIMUid());
        object.put("extra", "");
        RemoteData data = new RemoteData();
        data.setType(SenderType.SEND_RECEIVE_SEQ_ID);
        data.setTraceid(Utils.getPBTraceId());
        data.setData(object);
        SenderBase.getInstance().sendRequest(data, callBack);
    }

    @Override
    public void sendReadReportMsg(ReadReportBean reportBean, IMCallBack callBack) {
        RemoteData data = new RemoteData();
        data.setType(SenderType.SEND_READ_REPORT_MSG);
        data.setTraceid(Utils.getPBTraceId());
        // JSON.toJSON turns the bean into a fastjson tree, so the payload carries the bean's
        // properties rather than the bean object itself.
        data.setData(JSON.toJSON(reportBean));
        SenderBase.getInstance().sendRequest(data, callBack);
    }
}
