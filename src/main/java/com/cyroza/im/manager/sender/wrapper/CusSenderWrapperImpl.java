/*
 * Builds requests for group chat types that SenderWrapperImpl classifies as 3. Messages use the
 * CusDataType.SenderType.CUS_MSG request type instead of SenderType.SEND_MESSAGE. The read, init
 * and receive sequence reports are built exactly as in CommonSenderWrapperImpl and go through
 * SenderBase with the caller's callback.
 */
package com.cyroza.im.manager.sender.wrapper;

import com.alibaba.fastjson.JSONObject;
import com.cyroza.im.cache.PreferenceCache;
import com.cyroza.im.data.CusDataType;
import com.cyroza.im.data.RemoteData;
import com.cyroza.im.data.SenderType;
import com.cyroza.im.manager.IMManager;
import com.cyroza.im.manager.sender.SenderBase;
import com.cyroza.im.model.entity.XMessage;
import com.cyroza.im.model.inner.ReadReportBean;
import com.cyroza.im.model.inner.XReportSeq;
import com.cyroza.im.model.listener.IMCallBack;
import com.cyroza.im.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CusSenderWrapperImpl implements SenderWrapper {
    @Override
    public RemoteData getMessageRemoteData(XMessage xMessage) {

        // A null message yields a null packet rather than a packet with empty data.
        if (xMessage == null) {
            return null;
        }
        RemoteData data = new RemoteData();
        data.setTraceid(Utils.getPBTraceId());
        // This request type, not SEND_MESSAGE, is what sets these messages apart from the common
        // wrapper's packets.
        data.setType(CusDataType.SenderType.CUS_MSG);
        data.setData(xMessage);
        return data;
    }

    @Override
    public void revokeMessage(XMessage xMessage, String nickName, IMCallBack<XMessage> callBack) {

    }

    @Override
    public void sendNoticeMessageAck(String groupId, int groupChatType, String messageId, IMCallBack callBack) {

    }

    @Override
    public void sendReadSeqId(List<XReportSeq> list, IMCallBack callBack) {
        RemoteData data = new RemoteData();
        data.setType(SenderType.SEND_READ_SEQ);
        data.setTraceid(Utils.getPBTraceId());
        Map<String, Object> requestMap = new HashMap<>();
        // Read sequences use the uid cached in PreferenceCache under "imUid", with the same keys
        // as the common wrapper.
        requestMap.put("imUid", PreferenceCache.getInstance().getImUid());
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
        JSONObject object = new JSONObject();
        object.put("params", list);
        // The receive report takes its uid from IMManager and is sent as a JSONObject, matching
        // CommonSenderWrapperImpl.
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

    }
}
